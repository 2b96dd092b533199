/*
 * Shows a flat grid of ImageItems, each with a thumbnail and a select marker; tapping the
 * thumbnail toggles that item's selection. Each toggle, like the bulk selectAll and deselectAll,
 * updates the same shared state as CelebGridAdapter: MediaScanner.selectedPaths, the send-button
 * label and ApkInfo's selected byte total. Every constructor call replaces the static
 * selectedItems list with an empty one.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_AllItemsActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CelebImageAdapter extends BaseAdapter {

    List <ImageItem> items = new ArrayList<ImageItem>();
    Context context;
	/**
	 * Held weakly so the adapter does not keep the fragment alive. The click handler checks for
	 * null before using it.
	 */
	WeakReference<ImagesFragment> listenerRef ;

	public CelebImageAdapter(Context context , List<ImageItem> items, ImagesFragment listener) {

        this.context = context;
		listenerRef = new WeakReference<ImagesFragment>(listener);
        this.items = items;
        // selectedItems is static, so building any new adapter resets it for every reader of the
        // field.
        selectedItems = new ArrayList<FileEntry>();


    }

    @Override
    public int getCount() {
        // A null items list throws inside the try and is reported as 0 rows.
        try {
            return items.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ImageItem; callers that need the item must
        // index into items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static ArrayList<FileEntry> selectedItems ;



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CelebImageViewHolder holder;
        View view;
        // Reuses a recycled row's holder when there is one. Inflating and looking up the two views
        // happens only for new rows.
        if (convertView == null) {
            holder = new CelebImageViewHolder();
        view = LayoutInflater.from(context).inflate(R.layout.celeb_adapter_folder_images, parent, false);
            holder.thumbnail = view.findViewById(R.id.iv_image);
            holder.selectButton = view.findViewById(R.id.btn_selectedimaged);
            view.setTag(holder);
        } else {
            holder = (CelebImageViewHolder) convertView.getTag();
            view = convertView;
        }
        final ImageItem image = items.get(position);

        ImageLoader.with(context).load(image.getPath()).into(holder.thumbnail);

        // The marker must be set on every bind, because a recycled row may still show the previous
        // item's state.
        if (image.isSelected()) {
            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind so it captures the current image and holder, not
        // those of the row's earlier item.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (listenerRef.get() != null) {
					listenerRef.get().clearSelection();
				}
                // Toggling updates selectedPaths, the send-button count and the selected size
                // together.
                if(image.isSelected()){
                    image.setSelected(false);
                    holder.selectButton.setVisibility(View.GONE);
                    MediaScanner.selectedPaths.remove(image.getPath());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() - new File(image.getPath()).length());
                }else{
                    image.setSelected(true);
                    holder.selectButton.setVisibility(View.VISIBLE);
                    MediaScanner.selectedPaths.add(image.getPath());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + new File(image.getPath()).length());
                }
            }
        });



        return view;
    }



    /**
     * Skips items that are already selected, so their size is not added twice. The label is
     * rewritten after each addition.
     */
    public void selectAll() {
        for (int i = 0; items.size() > i; i++) {
			if(items.get(i).selected == false) {
				MediaScanner.selectedPaths.add(items.get(i).getPath());
				Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
				ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + new File(items.get(i).getPath()).length());
				items.get(i).setSelected(true);

			}
        }
    }

    /**
     * Mirrors selectAll, touching only items that are currently selected.
     */
    public void deselectAll() {

        for (int i = 0; items.size() > i; i++) {
            if (items.get(i).selected == true) {
                MediaScanner.selectedPaths.remove(items.get(i).getPath());
                Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
                ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() - new File(items.get(i).getPath()).length());
                items.get(i).setSelected(false);
            }
        }

    }

   /**
    * Caches a row's two child views and is stored as that row's tag.
    */
   static class CelebImageViewHolder {
        Button selectButton;
        ImageView thumbnail;

        private CelebImageViewHolder() {
        }
    }
}
