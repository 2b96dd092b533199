/*
 * Binds the songs of one album, a list CelebMusicFragment builds on each album tap, to rows with
 * title, size and icon. Tapping a row toggles that song's selection. The change also goes to
 * MediaScanner.selectedPaths, the send button count and the ApkInfo size total. selectAll and
 * deselectAll change only songs not already in the target state, and the fragment calls
 * notifyDataSetChanged after them. A tap clears the fragment's select-all control through a weak
 * reference, and sizes are read from disk with File.length each time.
 */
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One album's songs. Taps keep the item flag, selectedPaths, the send button count and ApkInfo's
 * selected size in step.
 */
public class SongAdapter extends BaseAdapter{
    Context context;
    List<SongItem> songs = new ArrayList<>();
    /**
     * A weak reference does not keep the fragment alive, so get() is checked for null before each
     * use.
     */
    WeakReference<CelebMusicFragment> fragmentRef;


    public SongAdapter(Context context, List<SongItem> songs,CelebMusicFragment fragment) {
        this.context = context;
        this.songs = songs;
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public int getCount() {
        try{
            // A size() that throws, such as on a null list, is printed and treated as 0 rows.
            return songs.size();
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the autoboxed position, not the SongItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SongViewHolder holder;
        // The holder is stored as the row's tag, so a recycled row skips findViewById.
        if(convertView == null){
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.celeb_adapter_song_item, null);
            holder = new SongViewHolder();
            holder.nameView = convertView.findViewById(R.id.audio_namesa);
            holder.itemLayout = convertView.findViewById(R.id.rel_musica);
            holder.checkButton = convertView.findViewById(R.id.btn_selectedmusica);
            holder.sizeView = convertView.findViewById(R.id.audio_sizesa);
            holder.icon = convertView.findViewById(R.id.audio_iconsa);
            convertView.setTag(holder);
        }else{
            holder = (SongViewHolder) convertView.getTag();
        }
        final SongItem song = songs.get(position);
        holder.nameView.setText(song.getTitle());
        // File.length returns 0 for a missing file, which formats through the bytes branch.
        holder.sizeView.setText("("+formatSize(context,new File(song.getPath()).length())+")");
        if (song.getSelected()){
            holder.checkButton.setVisibility(View.VISIBLE);
        }else{
            holder.checkButton.setVisibility(View.GONE);
        }
        final SongViewHolder clickHolder = holder;

        ImageLoader.with(context).load("file://"+song.getPath()).into(holder.icon);


        // The listener captures the SongItem bound in this call and is replaced when the row is
        // rebound, so a tap always acts on the song currently shown.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentRef.get() != null) {
                    // Any single tap clears select-all, since the album list may no longer be
                    // fully selected.
                    fragmentRef.get().resetSelectAll();
                }
                // For a 4,000,000-byte file with 5 paths selected, selecting adds 4,000,000 to the
                // ApkInfo total and changes the label to 6. Deselecting subtracts it again and
                // changes the label back to 5.
                if (song.getSelected()){
                    song.setSelected(false);
                    clickHolder.checkButton.setVisibility(View.GONE);
                    MediaScanner.selectedPaths.remove(song.getPath());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() - new File(song.getPath()).length());
                }else{
                    song.setSelected(true);
                    clickHolder.checkButton.setVisibility(View.VISIBLE);
                    MediaScanner.selectedPaths.add(song.getPath());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + new File(song.getPath()).length());
                }
            }
        });

        return convertView;
    }

    class SongViewHolder{
        TextView nameView;
        RelativeLayout itemLayout;
        TextView sizeView;
        ImageView icon;
        Button checkButton;

        private SongViewHolder() {
        }
    }
    /**
     * Thresholds are powers of 1024, and each branch keeps fractions, so 1,536 shows 1.5 and
     * 1,572,864 shows 1.5.
     */
    public static String formatSize(Context context,long bytes) {
        // Exactly 1,024 bytes shows 1.0 in the KiB branch, and 1,073,741,824 bytes shows 1.0 in
        // the GiB branch. A negative size falls into the first branch.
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

    /**
     * Songs already flagged are skipped, so 12 songs with 5 selected add 7 paths and 7 sizes. The
     * label is rewritten after each addition and ends with the final count.
     */
    public void selectAll(){
        for (int x = 0; songs.size() > x; x++) {
            SongItem song = songs.get(x);
            if (!song.getSelected()) {
                MediaScanner.selectedPaths.add(songs.get(x).getPath());
                Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + new File(songs.get(x).getPath()).length());
                song.setSelected(true);
            }
        }
    }

    /**
     * Only songs flagged in this album are removed, so paths chosen from other lists stay
     * selected.
     */
    public void deselectAll(){
        for (int x = 0; songs.size() > x; x++) {
            SongItem song = songs.get(x);
            if (song.getSelected()) {
                MediaScanner.selectedPaths.remove(songs.get(x).getPath());
                Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() -new File(songs.get(x).getPath()).length());
                song.setSelected(false);
            }
        }
    }

}
