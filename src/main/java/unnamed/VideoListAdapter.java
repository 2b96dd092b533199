/*
 * Binds video file entries to list rows and keeps their selection in step with the tallies the app
 * grid also updates. getView rebinds every field of a new or recycled row, loads the thumbnail
 * from the entry's label and installs a toggle listener. selectAll and deselectAll apply the same
 * changes to each entry not already in the target state. selectedVideos is static and reset to
 * empty by each constructor.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for video files. A tap toggles an entry and updates the shared count and size in
 * ApkInfo, selectedVideos, MediaScanner.selectedPaths and the send button label.
 */
public class VideoListAdapter extends BaseAdapter {

    /**
     * Stored as given, so the selection flags set here change the caller's FileEntry objects.
     */
    List<FileEntry> videos = new ArrayList<>();
    Context context;
    /**
     * Weak, so the fragment can be collected; it is checked for null before its one use.
     */
    WeakReference<VideosFragment> callbackRef;
    public static ArrayList<FileEntry> selectedVideos;

    public VideoListAdapter(Context context, List<FileEntry> videos, VideosFragment callback) {
        this.context = context;
        this.videos = videos;

        selectedVideos = new ArrayList<>();
        callbackRef = new WeakReference<>(callback);
    }


    @Override
    public int getCount() {
        // A null list makes size throw, which is caught and reported as zero rows.
        try {
            return videos.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        VideoViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root element's layout parameters are not applied.
            convertView = inflater.inflate(R.layout.celeb_adapter_videofiles_item, null);
            holder = new VideoViewHolder();
            holder.nameText = convertView.findViewById(R.id.audio_name);
            holder.selectButton = convertView.findViewById(R.id.btn_selectedvideo);
            holder.sizeText = convertView.findViewById(R.id.audio_size);
            holder.icon = convertView.findViewById(R.id.audio_icon);
            holder.itemLayout = convertView.findViewById(R.id.rel_videos);
            convertView.setTag(holder);
        } else {
            // The reused holder is rebound in full below, including the listener.
            holder = (VideoViewHolder) convertView.getTag();
        }


        final FileEntry item = videos.get(i);

        holder.nameText.setText(item.getSubtitle());
        holder.sizeText.setText(formatSize(item.getSize()));

        // The label is both the image source here and the key stored in selectedPaths.
        ImageLoader.with(context).asBitmap().load(item.getLabel()).thumbnail(0.1f).into(holder.icon);

        // Both branches set visibility because a recycled row may carry another entry's badge.
        if (item.getSelected()) {
            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
        }
        final VideoViewHolder finalHolder = holder;
        // Replaced on each bind. It captures both i and item, which refer to the same entry: size
        // is read from item, and the flag is read through videos.get(i).
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the fragment is still reachable, its resetSelection runs before every toggle.
                if (callbackRef.get() != null) {
                    callbackRef.get().resetSelection();
                }

                // Deselecting undoes each select step: count, badge, flag, list entry, size, path
                // and label. The count is logged after the decrement.
                if (videos.get(i).getSelected()) {
                    ApkInfo.setSelectedCount(ApkInfo.getSelectedCount()-1);
                    Log.i("ShareActivity", "onClick: "+ApkInfo.getSelectedCount());

                    finalHolder.selectButton.setVisibility(View.GONE);
                    videos.get(i).setSelected(false);
                    selectedVideos.remove(videos.get(i));
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize()-item.getSize());
                    MediaScanner.selectedPaths.remove(videos.get(i).getLabel());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                } else {
                    // Unlike the app grid, selecting here plays no animation.
                    ApkInfo.setSelectedCount(ApkInfo.getSelectedCount()+1);
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize()+item.getSize());
                    finalHolder.selectButton.setVisibility(View.VISIBLE);
                    videos.get(i).setSelected(true);
                    selectedVideos.add(videos.get(i));
                    MediaScanner.selectedPaths.add(videos.get(i).getLabel());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                }
            }
        });


        return convertView;
    }

    class VideoViewHolder {
        TextView nameText;
        TextView sizeText;
        ImageView icon;
        Button selectButton;
        RelativeLayout itemLayout;
    }

    /**
     * Thresholds are powers of 1024 and each format receives a double. For example, 500 gives
     * 500.0 B, 1536 gives 1.5 KiB, 1572864 gives 1.5 MiB and 3221225472 gives 3.0 GiB.
     */
    private String formatSize(long size) {
        if (size < 1024) {
            return String.format(context.getString(R.string.app_size_b), (double) size);
        }
        if (size < Math.pow(1024, 2)) {
            return String.format(context.getString(R.string.app_size_kib), (double) size / 1024);
        }
        if (size < Math.pow(1024, 3)) {
            return String.format(context.getString(R.string.app_size_mib), (double) size / Math.pow(1024, 2));
        }
        return String.format(context.getString(R.string.app_size_gib), (double) size / Math.pow(1024, 3));
    }

    /**
     * Entries already selected are skipped, so the count and size are never added twice.
     */
    public void selectAll() {
        for (int i = 0; videos.size() > i; i++) {
            FileEntry currentEnt = videos.get(i);
            if (!currentEnt.getSelected()) {
                ApkInfo.setSelectedCount(ApkInfo.getSelectedCount()+1);
                selectedVideos.add(currentEnt);
                // videos.get(i) is currentEnt. The flag is set last, after the label is updated,
                // and no row view changes until the next bind.
                MediaScanner.selectedPaths.add(videos.get(i).getLabel());
                ApkInfo.setSelectedSize(ApkInfo.getSelectedSize()+currentEnt.getSize());
                Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                videos.get(i).setSelected(true);
            }
        }
    }

    /**
     * Mirror of selectAll: only selected entries are undone.
     */
    public void deselectAll() {
        for (int i = 0; videos.size() > i; i++) {
            FileEntry currentEnt = videos.get(i);
            if (currentEnt.getSelected()) {
                ApkInfo.setSelectedCount(ApkInfo.getSelectedCount()-1);
                selectedVideos.remove(currentEnt);
                ApkInfo.setSelectedSize(ApkInfo.getSelectedSize()-currentEnt.getSize());
                // Paths are removed by label, the same key the thumbnail loads from, and the flag
                // is cleared last.
                MediaScanner.selectedPaths.remove(videos.get(i).getLabel());
                Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                videos.get(i).setSelected(false);
            }
        }
    }
}
