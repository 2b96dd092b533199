/*
 * Binds a list of albums to rows that show each album's title and song count. Each row is inflated
 * once and keeps a view holder as its tag, so a recycled row reuses its looked-up views instead of
 * searching the layout again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter{
    /**
     * The constructor replaces this list with the caller's list reference, so later changes the
     * caller makes to that list appear here.
     */
    List<AlbumItem> albums = new ArrayList<>();
    Context context;
    /**
     * Holds the holder of the row bound most recently; each getView call reassigns it before use.
     */
    AlbumViewHolder holder;

    public AlbumAdapter(Context context, List<AlbumItem> albums) {
        this.context = context;
        this.albums = albums;
    }

    public int getCount() {

        // If size() throws, for example on a null list, the error is printed and the list shows 0
        // rows.
        try {
            return this.albums.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Object getItem(int position) {
        // Returns the boxed position, not the AlbumItem; callers look up the album by index in
        // their own list.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.celeb_adapter_album_item, null);
            this.holder = new AlbumViewHolder();
            this.holder.nameView = view.findViewById(R.id.audio_namea);
            this.holder.itemLayout = view.findViewById(R.id.rel_album_item);
            this.holder.sizeView = view.findViewById(R.id.audio_sizea);
            view.setTag(this.holder);
        } else {
            this.holder = (AlbumViewHolder) view.getTag();
        }
        AlbumItem album = this.albums.get(position);
        this.holder.nameView.setText(album.getTitle());
        // Concatenating with "" passes a String; passing the int itself would make TextView treat
        // it as a resource id.
        this.holder.sizeView.setText("" + album.getSongCount());

        return view;
    }

    class AlbumViewHolder {
        TextView nameView;
        RelativeLayout itemLayout;
        TextView sizeView;

        private AlbumViewHolder() {
        }
    }
}
