/*
 * Binds installed-app entries to grid cells and turns taps into selection changes. getView
 * inflates or reuses a cell and fills in the name and formatted size. It draws the entry's icon
 * into a 100x100 bitmap, hands the PNG bytes to the image loader, and installs a click listener
 * that flips the entry and adjusts the shared tallies. selectAll and deselectAll walk the whole
 * list and apply the same tally steps to each entry not yet in the target state. Both apps and
 * selectedApps are static and replaced by each constructor, so every instance sees the values
 * given by the latest construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_AllItemsActivity;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over installed-app entries. A tap toggles an entry and keeps several shared tallies
 * in step: the entry's flag, selectedApps, ApkInfo's count and size, MediaScanner.selectedPaths
 * and the send button label.
 */
public class AppListAdapter extends BaseAdapter{

    /**
     * Static, yet assigned through this.apps in the constructor, so all instances of this adapter
     * read whichever list was passed most recently.
     */
    private static List<AppEntry> apps = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Entries currently selected, in the order they were selected. Each construction resets it to
     * empty, and it is changed here by the toggle, selectAll and deselectAll.
     */
    public static ArrayList<AppEntry> selectedApps;

    /**
     * Weak, so the adapter does not keep the fragment reachable on its own. Its one use checks for
     * null before calling through it.
     */
    WeakReference<AppsFragment> callbackRef;

    public AppListAdapter(Context context, List<AppEntry> apps, AppsFragment callback){
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.apps = apps;
        this.context = context;
        selectedApps = new ArrayList<>();
        callbackRef = new WeakReference<AppsFragment>(callback);
    }

    @Override
    public int getCount(){
        return apps.size();
    }

    /**
     * Returns the position itself, not the AppEntry at that position.
     */
    @Override
    public Object getItem(int position){
        return position;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        AppViewHolder viewHolder;

        // With no recycled cell, one is inflated and its views are cached in a holder on the tag.
        // The item is sized to a third of the screen width and a fifth of its height, each minus
        // 10 px. For example, a 1080x1920 display gives 350x374.
        if(convertView == null){
            final DisplayMetrics dis = context.getResources().getDisplayMetrics();
            final int width = dis.widthPixels;
            final int height = dis.heightPixels;
            viewHolder = new AppViewHolder();
            View v = inflater.inflate(R.layout.celeb_installed_app_list, parent, false);
            viewHolder.nameText = v.findViewById(R.id.list_app_name);
            viewHolder.icon = v.findViewById(R.id.app_icon);
            viewHolder.sizeText = v.findViewById(R.id.list_app_size);
            viewHolder.selectButton = v.findViewById(R.id.btn_selectedapp);
            viewHolder.itemLayout = v.findViewById(R.id.rel_items);
            viewHolder.itemLayout.setLayoutParams(new ViewGroup.LayoutParams(width/3- 10, height/5 -10));
            v.setTag(viewHolder);
            convertView = v;
        }else{
            // A recycled cell reuses its holder, and every field is rebound below, so nothing from
            // the previous row is left showing.
            viewHolder = (AppViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(apps.get(position).getName());
        viewHolder.sizeText.setText(SizeFormatter.formatSize(apps.get(position).getSize(), context));

        Bitmap bitmap = null;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // The icon Drawable is drawn onto a 100x100 bitmap and compressed to PNG, so the loader
        // receives encoded bytes rather than the Drawable. PNG is lossless, so the quality value
        // of 100 has no effect.
        bitmap = drawableToBitmap(apps.get(position).getIcon(), 100, 100);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 , byteArrayOutputStream);

        ImageLoader.with(context).asBitmap().load(byteArrayOutputStream.toByteArray()).thumbnail(0.1f).into(viewHolder.icon);


        // Both branches set visibility because a recycled cell may still show the badge of a
        // different entry.
        if(apps.get(position).isSelected()){
            viewHolder.selectButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectButton.setVisibility(View.GONE);
        }

        final AppViewHolder finalViewHolder = viewHolder;
        // A fresh listener replaces the old one on every bind. It captures this bind's position
        // and holder, so it always acts on the entry the cell shows now.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){

                // Any single tap first resets the fragment's select-all state, before the entry is
                // toggled.
                if(callbackRef.get() != null){
                    callbackRef.get().resetSelectAll();
                }

                AppEntry currentEnt = apps.get(position);

                // The deselect branch undoes each step of the select branch. The label counts
                // selectedPaths, which the video list fills as well.
                if(currentEnt.isSelected()){
                    currentEnt.setSelected(false);
                    finalViewHolder.selectButton.setVisibility(View.GONE);
                    selectedApps.remove(currentEnt);
                    ApkInfo.setSelectedCount(ApkInfo.getSelectedCount()-1);
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() - currentEnt.getSize());
                    MediaScanner.selectedPaths.remove(currentEnt.getLabel());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                }else {
                    ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + currentEnt.getSize());
                    currentEnt.setSelected(true);
                    ApkInfo.setSelectedCount(ApkInfo.getSelectedCount()+1);
                    selectedApps.add(currentEnt);
                    finalViewHolder.selectButton.setVisibility(View.VISIBLE);
                    // Only selecting plays the bounce; deselecting just hides the badge.
                    startBounceAnimation(finalViewHolder.itemLayout, finalViewHolder.icon);
                    MediaScanner.selectedPaths.add(currentEnt.getLabel());
                    Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                }
            }
        });

        return convertView;
    }

    /**
     * Sets the Drawable's bounds to fill a new ARGB_8888 bitmap of the given size and draws into
     * it. The Drawable keeps those bounds afterwards.
     */
    private Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Caches a cell's child views so rebinding avoids repeated findViewById lookups.
     */
    static class AppViewHolder {
        TextView nameText;
        TextView sizeText;
        ImageView icon;
        Button selectButton;
        RelativeLayout itemLayout;
    }

    /**
     * Loads the bounce animation, swaps in a damped cosine interpolator and a 4000 ms duration,
     * then starts it on the icon only.
     */
    public void startBounceAnimation(RelativeLayout itemlayout, ImageView icon){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.celeb_bounce);
        DampedCosineInterpolator dampedCosineInterpolator = new DampedCosineInterpolator(0.2, 50);
        animation.setInterpolator(dampedCosineInterpolator);
        animation.setDuration(4000);
        icon.startAnimation(animation);
    }

    /**
     * Selects every unselected entry with the toggle's tally steps, but without the badge or
     * animation. No view is touched, so badges change only when cells are next bound.
     */
    public void selectAll(){
        for(int i=0; apps.size() > i; i++){
            AppEntry currentEnt = apps.get(i);
            // Skipping entries that are already selected keeps count, size and paths from being
            // added twice.
            if(!currentEnt.isSelected()){
                ApkInfo.setSelectedCount(ApkInfo.getSelectedCount()+1);

                currentEnt.setSelected(true);
                selectedApps.add(currentEnt);
                MediaScanner.selectedPaths.add(currentEnt.getLabel());
                // The label is rewritten once per newly selected entry, each time with the current
                // size of selectedPaths.
                Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + currentEnt.getSize());
            }
        }
    }

    /**
     * Mirrors selectAll. Each selected entry has its count, list entry, path and size taken back,
     * and only its flag changes on screen at the next bind.
     */
    public void deselectAll(){
        for(int i=0; apps.size() > i; i++){
            AppEntry currentEnt = apps.get(i);
            if(currentEnt.isSelected()){
                ApkInfo.setSelectedCount(ApkInfo.getSelectedCount()-1);

                currentEnt.setSelected(false);
                selectedApps.remove(currentEnt);
                MediaScanner.selectedPaths.remove(currentEnt.getLabel());
                Celeb_AllItemsActivity.sendButton.setText("Send Files  ("+MediaScanner.selectedPaths.size()+")");
                ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() - currentEnt.getSize());
            }
        }
    }
}
