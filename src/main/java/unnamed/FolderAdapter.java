/*
 * Displays each ImageItem in folders as a row with its folder name and a cover image loaded from
 * coverPath. These are the two fields AlbumCoverLoader sets.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

	List<ImageItem> folders = new ArrayList<ImageItem>();
	Context context;
	/**
	 * holder is a field reused across getView calls, so it holds only the holder of the row being
	 * bound at that moment.
	 */
	FolderViewHolder holder;



	public FolderAdapter(Context context, List<ImageItem> folders) {
		this.context = context;
		this.folders = folders;
	}

	@Override
	public int getCount() {
		try {
			return folders.size();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the ImageItem.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// New rows are inflated and tagged with a holder; recycled rows reuse theirs, so only the
		// title and cover are rebound below.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			holder = new FolderViewHolder();
			convertView = inflater.inflate(
					R.layout.celeb_adapter_photosfolder, parent, false);
			holder.title = convertView.findViewById(R.id.tv_folder);
			holder.cover = convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();

		}

		ImageItem folder = folders.get(position);

		holder.title.setText(folder.getFolderName());
		ImageLoader.with(context).load("file://" + folder.getCoverPath()).into(holder.cover);

		return convertView;
	}

	static class FolderViewHolder {
		TextView title;
		ImageView cover;

		private FolderViewHolder() {
		}
	}
}
