/*
 * Shows every song loaded by CelebMusicFragment as rows with title, file size and icon. Tapping a
 * row flips that song's selection. selectAll and deselectAll change every song that is not yet in
 * the target state. The fragment calls these and then notifyDataSetChanged, and it owns the list
 * passed in. A tap also clears the fragment's select-all control through a weak reference. File
 * sizes are read from disk with File.length on each bind and each change, so the total in ApkInfo
 * uses the length at the moment of the change.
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * All songs on the device. Taps keep the item flag, selectedPaths, the send button count and
 * ApkInfo's selected size in step.
 */
public class AllSongAdapter extends BaseAdapter {
    Context context;
    List<AudioItem> songs = new ArrayList<>();
    /**
     * A weak reference does not keep the fragment alive, so get() can return null and each use
     * checks for that first.
     */
    WeakReference<CelebMusicFragment> fragmentRef;

    public AllSongAdapter(Context context, List<AudioItem> songs,CelebMusicFragment fragment) {
        this.context = context;
        this.songs = songs;
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public int getCount() {
        // A size() that throws, such as on a null list, is printed and treated as 0 rows.
        try {
            return songs.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Object getItem(int position) {
        // Returns the boxed position rather than the song.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final SongViewHolder holder;
        // A new row is inflated and its holder stored as the tag. A recycled row reads the holder
        // back and skips findViewById.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.celeb_adapter_allsong_item, null);
            holder = new SongViewHolder();
            holder.nameView = convertView.findViewById(R.id.audio_names);
            holder.itemLayout = convertView.findViewById(R.id.rel_music);
            holder.checkButton = convertView.findViewById(R.id.btn_selectedmusic);
            holder.sizeView = convertView.findViewById(R.id.audio_sizes);
            holder.icon = convertView.findViewById(R.id.audio_icons);
            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }
        final AudioItem song = songs.get(position);
        holder.nameView.setText(song.getTitle());
        // File.length returns 0 for a missing file, so such a song takes the smallest branch of
        // formatSize.
        holder.sizeView.setText("(" + formatSize(context, new File(song.getPath()).length()) + ")");
        if (song.getSelected()) {
            holder.checkButton.setVisibility(View.VISIBLE);
        } else {
            holder.checkButton.setVisibility(View.GONE);
        }

        final SongViewHolder clickHolder = holder;
        // The listener is set again on every bind, so a recycled row acts on the position it now
        // shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Any single tap clears select-all, because the list may no longer be fully
                // selected.
                if(fragmentRef.get() != null) {
                    fragmentRef.get().resetSelectAll();
                }
                // The flag decides the direction. The same file length is added on select and
                // subtracted on deselect, so selecting and then deselecting a 3,000,000-byte file
                // returns the total to where it was.
                if (songs.get(position).getSelected()) {
                    songs.get(position).setSelected(false);
                    clickHolder.checkButton.setVisibility(View.GONE);
                    MediaScanner.selectedPaths.remove(song.getPath());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() - new File(song.getPath()).length());
                } else {
                    songs.get(position).setSelected(true);
                    clickHolder.checkButton.setVisibility(View.VISIBLE);
                    MediaScanner.selectedPaths.add(song.getPath());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + new File(song.getPath()).length());
                }
            }
        });
        ImageLoader.with(context).load("file://" + song.getPath()).into(holder.icon);


        return convertView;
    }

    class SongViewHolder {
        Button checkButton;
        ImageView icon;
        TextView nameView;
        RelativeLayout itemLayout;
        TextView sizeView;

        private SongViewHolder() {
        }
    }

    /**
     * Only songs not yet flagged are added, so a repeat call adds nothing. With 10 songs and 3
     * already selected, 7 paths and 7 sizes are added. The button label is rewritten after each
     * addition and ends with the final count.
     */
    public void selectAll() {
        for (int x = 0; songs.size() > x; x++) {
            AudioItem song = songs.get(x);
            if (!song.getSelected()) {
                ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + new File(song.getPath()).length());
                MediaScanner.selectedPaths.add(song.getPath());
                Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
                Log.i("iamina"," Audio = Select All");
                song.setSelected(true);
            }
        }
    }

    /**
     * Only flagged songs are removed, so paths chosen in other lists stay in selectedPaths.
     */
    public void deselectAll() {
        for (int x = 0; songs.size() > x; x++) {
            AudioItem song = songs.get(x);
            if (song.getSelected()) {
                MediaScanner.selectedPaths.remove(song.getPath());
                ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() - new File(song.getPath()).length());
                Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
                Log.i("iamina"," Audio = Select All");
                song.setSelected(false);
            }
        }
    }

    /**
     * Uses the same thresholds as SongAdapter.formatSize. For example, 500 bytes shows 500.0, and
     * 2,560 bytes shows 2.5.
     */
    public static String formatSize(Context context, long bytes) {
        // The thresholds are compared as doubles. Exactly 1,024 bytes fails the first test and
        // shows 1.0 in the KiB branch, and a negative size falls into the first branch.
        if (bytes < Math.pow(1024.0d, 1.0d)) {
            return String.format(context.getString(R.string.app_size_b), (double) bytes);
        } else if (bytes < Math.pow(1024.0d, 2.0d)) {
            return String.format(context.getString(R.string.app_size_kib), bytes / 1024.0d);
        } else if (bytes < Math.pow(1024.0d, 3.0d)) {
            return String.format(context.getString(R.string.app_size_mib), bytes / Math.pow(1024.0d, 2.0d));
        } else {
            return String.format(context.getString(R.string.app_size_gib), bytes / Math.pow(1024.0d, 3.0d));
        }
    }
}
