package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_AllItemsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search list over every scanned item. allItems is the list passed in, kept as is, and
 * shownItems is what the rows show: filter rebuilds it from allItems each time. A tap keeps the
 * item flag, selectedPaths, the send button count and ApkInfo's selected size (the file's
 * length) in step.
 */
public class AllItemsAdapter extends BaseAdapter {

    Context context;
    List<MediaItem> allItems;
    List<MediaItem> shownItems = new ArrayList<>();

    public AllItemsAdapter(Context context, ArrayList<MediaItem> items) {
        this.context = context;
        this.allItems = items;
        shownItems.addAll(items);
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the items whose title contains text, ignoring case. Null or empty text keeps them all.
     */
    public void filter(String text) {
        shownItems = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            shownItems.addAll(allItems);
        } else {
            String wanted = text.toLowerCase(Locale.getDefault());
            // The scan tasks may still be appending to allItems, so a copy is walked.
            for (MediaItem item : new ArrayList<>(allItems)) {
                if (item.getTitle() != null
                        && item.getTitle().toLowerCase(Locale.getDefault()).contains(wanted)) {
                    shownItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.celeb_adapter_allsong_item, parent, false);
            holder = new ItemViewHolder();
            holder.nameView = convertView.findViewById(R.id.audio_names);
            holder.sizeView = convertView.findViewById(R.id.audio_sizes);
            holder.icon = convertView.findViewById(R.id.audio_icons);
            holder.checkButton = convertView.findViewById(R.id.btn_selectedmusic);
            holder.itemLayout = convertView.findViewById(R.id.rel_music);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        final MediaItem item = shownItems.get(position);
        holder.nameView.setText(item.getTitle());
        // The row layout is shared with the song list; this list shows no size.
        holder.sizeView.setText("");
        int iconRes = iconFor(item.getLabel());
        if (iconRes != 0) {
            holder.icon.setImageResource(iconRes);
        } else {
            holder.icon.setImageDrawable(null);
        }
        if (item.getChecked()) {
            holder.checkButton.setVisibility(View.VISIBLE);
        } else {
            holder.checkButton.setVisibility(View.GONE);
        }

        // Replaced on every bind, so a recycled row acts on its current item and holder.
        final ItemViewHolder clickHolder = holder;
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getChecked()) {
                    item.setChecked(false);
                    clickHolder.checkButton.setVisibility(View.GONE);
                    MediaScanner.selectedPaths.remove(item.getSubtitle());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() - new File(item.getSubtitle()).length());
                } else {
                    item.setChecked(true);
                    clickHolder.checkButton.setVisibility(View.VISIBLE);
                    MediaScanner.selectedPaths.add(item.getSubtitle());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + new File(item.getSubtitle()).length());
                }
            }
        });

        return convertView;
    }

    /**
     * Maps the kind label set by MediaScanner to its icon; an unknown label gives 0.
     */
    private static int iconFor(String label) {
        if (MediaItem.CELEB_AUDIO_FOLDER.equals(label)) {
            return R.drawable.celeb_audio;
        } else if (MediaItem.VIDEO_FOLDER.equals(label)) {
            return R.drawable.celeb_video_camera;
        } else if (MediaItem.PHOTO_FOLDER.equals(label)) {
            return R.drawable.celeb_photos;
        }
        return 0;
    }

    static class ItemViewHolder {
        TextView nameView;
        TextView sizeView;
        ImageView icon;
        Button checkButton;
        RelativeLayout itemLayout;

        private ItemViewHolder() {
        }
    }
}
