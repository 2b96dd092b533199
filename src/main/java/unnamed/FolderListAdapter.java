/*
 * Lists folder entries in rows, each showing the entry's name and, below it, its path value
 * followed by " File(s)". Rows are inflated once and then reused through a holder stored in each
 * view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends BaseAdapter {

    /**
     * One holder field is shared by all rows and points at the row bound last. getView only reads
     * it within the same call.
     */
    FolderViewHolder holder;
    List<FileEntry> folders = new ArrayList<>();
    Context context;

    public FolderListAdapter(Context context, List<FileEntry> files){
        this.context = context;
        folders = files;
    }

    /**
     * Any exception from size, including one from a null list, reports zero rows.
     */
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
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout parameters of the layout's root element are
            // not applied.
            view = inflater.inflate(R.layout.celeb_adapter_videofolder_item, null);
            holder = new FolderViewHolder();
            holder.nameText = view.findViewById(R.id.audio_name);
            holder.sizeText = view.findViewById(R.id.audio_size);
            view.setTag(holder);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }

        FileEntry file = folders.get(i);

        holder.nameText.setText(file.getName());
        // The second line is getPath's value with " File(s)" appended.
        holder.sizeText.setText(file.getPath()+" File(s)");

        return view;
    }

    class FolderViewHolder {
        TextView nameText;
        TextView sizeText;
    }
}
