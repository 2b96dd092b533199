/*
 * This activity shows the contents of the SHAREALL folder as a list, after deleting entries whose
 * names start with "zHelo" and entries with no bytes. onCreate loads the list once on the main
 * thread. FolderLoadTask then reloads it on a worker thread, builds a FileAdapter over the same
 * files list and attaches it on the UI thread, with a progress bar showing until then. Tapping a
 * row opens the file with a view intent chosen by extension, and each row's delete button removes
 * the file from disk and from the shared list after confirmation. Leaving by back also deletes the
 * "zHelo." file.
 */
package miroza.switchmobile.filetransfer.datasmartswitch.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.util.Celeb_MyApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import unnamed.ImageLoader;

/**
 * Lists the files in SHAREALL newest first, opens images, audio, video and ".apk" files by
 * extension, and lets the user delete rows.
 */
public class Celeb_ReceiveFolder extends Activity {

    /**
     * This is the single list behind the screen. loadFiles refills it in place, and FileAdapter
     * keeps this same object as its items, so a delete in the adapter also shrinks this list.
     */
    ArrayList<File> files = new ArrayList<>();
    FileAdapter adapter;
    ListView listView;
    Intent intent;
    ProgressBar progressBar;
    String folderPath;
    TextView addressText;
    /**
     * Set to true on back; nothing in this class reads or resets it.
     */
    public static boolean  backPressed;
    private Intent actionIntent;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.celeb_rcv_folder_main);

        Celeb_MyApplication.loadBannerAd(Celeb_ReceiveFolder.this, findViewById(R.id.adViewMainActivity), 1);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        ImageView back_btn = findViewById(R.id.iv_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        try {
            files.clear();
            addressText = findViewById(R.id.tVadress);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            // listFiles returns null if the folder is missing, and the loop then throws; the catch
            // lets the screen carry on with nothing deleted.
            File[] folderFiles = new File(Environment.getExternalStorageDirectory() + "/SHAREALL").listFiles();
            for (File folderFile : folderFiles) {
                if (folderFile.getName().startsWith("zHelo")) {
                    File file = folderFile.getAbsoluteFile();
                    file.delete();
                }
                // A file with no bytes is removed so it never appears as a row. A zHelo file
                // deleted just above also reports length 0, so delete runs again for it and
                // returns false.
                if (folderFile.length() < 1) {
                    folderFile.delete();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        listView = findViewById(R.id.lvReceivefileitem);
        progressBar = findViewById(R.id.progressBar);
        folderPath = Environment.getExternalStorageDirectory() + "/SHAREALL" ;

        addressText.setText("Path: " + folderPath);

        File f = new File(folderPath);
        f.listFiles();
        try {
            // This first, synchronous load fills files before the task below, and the task repeats
            // it off the main thread before attaching the adapter.
            loadFiles();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (!files.isEmpty()) {
                // The adapter is attached only when the task finishes, so until then the progress
                // bar shows and the list view has no rows.
                new FolderLoadTask(Celeb_ReceiveFolder.this).execute();
                intent = getIntent();


            } else {
                new FolderLoadTask(this).execute();
                intent = getIntent();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Dispatch uses a case-sensitive suffix of the tapped file's name. .apk opens
                    // as a package archive, four audio, three image and three video suffixes open
                    // with their generic types, and any other name matches nothing, so the tap
                    // does nothing. An upper-case suffix such as .JPG also matches nothing. A
                    // failure to start a viewer is caught and only printed.
                    if (files.get(position).getName().endsWith(".apk")) {

                        Intent viewIntent = new Intent();
                        viewIntent.setAction(Intent.ACTION_VIEW);
                        viewIntent.setDataAndType(Uri.fromFile(files.get(position)), "application/vnd.android.package-archive");
                        // setResult only records what this activity would return to a caller that
                        // started it for a result; it does not finish the activity.
                        Celeb_ReceiveFolder.this.setResult(RESULT_OK, viewIntent);
                        startActivity(viewIntent);
                    } else if (files.get(position).getName().endsWith(".mp3") ||
                            files.get(position).getName().endsWith(".amr") ||
                            files.get(position).getName().endsWith(".ogg") ||
                            files.get(position).getName().endsWith(".m4a")) {


                        Intent viewIntent = new Intent();
                        viewIntent.setAction(Intent.ACTION_VIEW);
                        viewIntent.setDataAndType(Uri.fromFile(files.get(position)), "audio/*");
                        startActivity(viewIntent);

                    } else if (files.get(position).getName().endsWith(".jpeg") ||
                            files.get(position).getName().endsWith(".jpg") ||
                            files.get(position).getName().endsWith(".png")) {

                        actionIntent = new Intent();
                        actionIntent.setAction(Intent.ACTION_VIEW);
                        actionIntent.setDataAndType(Uri.fromFile(files.get(position)), "image/*");
                        startActivity(actionIntent);
                    } else if (files.get(position).getName().endsWith(".avi") ||
                            files.get(position).getName().endsWith(".mp4") ||
                            files.get(position).getName().endsWith(".3gp")) {
                        actionIntent = new Intent();
                        actionIntent.setAction(Intent.ACTION_VIEW);
                        actionIntent.setDataAndType(Uri.fromFile(files.get(position)), "video/*");
                        startActivity(actionIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try{
            // The name ends in a dot with no extension, so only that exact file is targeted; other
            // names with the zHelo prefix were handled in the loop above.
            File zHeloFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SHAREALL/zHelo.");
            if (zHeloFile.exists()) {
                zHeloFile.delete();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        // super.onBackPressed() finishes the activity, but the rest of this method still runs, so
        // the marker file is still deleted.
        super.onBackPressed();
        File zHeloFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SHAREALL/zHelo.");
        if (zHeloFile.exists()) {
            zHeloFile.delete();
        }

        finish();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * This runs on the worker thread from FolderLoadTask. It refills files and wraps the list in a
     * new FileAdapter, which becomes visible only when showList attaches it on the UI thread.
     */
    private void prepareAdapter() {
        loadFiles();
        adapter = new FileAdapter(Celeb_ReceiveFolder.this, R.layout.celeb_recv_folder_item, files);
    }

    private void showList() {
        progressBar.setVisibility(View.GONE);
        listView.setAdapter(adapter);
    }

    /**
     * Sorts the folder's entries by last-modified time, oldest first, then copies them into files
     * and reverses them, so the newest entry is at index 0. If the folder is missing, listFile is
     * null and Arrays.sort throws before clear, so files keeps its previous contents.
     */
    public void loadFiles() {
        try {
            File[] listFile = new File(Environment.getExternalStorageDirectory() + "/SHAREALL").listFiles();

            Log.i("sort_array: ", "works");
            // Oldest first; the list is reversed below so the newest comes first.
            Arrays.sort(listFile, new Comparator()
            {
                // The Comparator is raw, so each argument is cast to File. Long.compareTo gives a
                // negative, zero or positive result with no risk of the overflow that subtracting
                // two times could cause.
                public int compare(Object o1, Object o2) {

                    return compareByModified((File) o1, (File) o2);
                }

                public int compareByModified(File o1, File o2) {
                    return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
                }
            });
            if (files != null) {
                files.clear();
                files.addAll(Arrays.asList(listFile));
                Collections.reverse(files);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    /**
     * The nested class is static and holds the activity only through a WeakReference, so a pending
     * task does not keep a closed activity in memory. Each step skips its work once the reference
     * is cleared. onPreExecute and onPostExecute run on the UI thread; doInBackground runs on a
     * worker thread.
     */
    static class FolderLoadTask extends AsyncTask<Void, Void, Void>  {

        WeakReference<Celeb_ReceiveFolder> activityRef;

        @Override
        protected Void doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onLoadFinished(aVoid);
        }

        public FolderLoadTask(Celeb_ReceiveFolder loadActivity) {
            activityRef = new WeakReference<Celeb_ReceiveFolder>(loadActivity);

        }

        @Override
        protected void onPreExecute()
        {
            if(activityRef.get() != null)
                activityRef.get().showProgress();



        }

        protected Void loadInBackground(Void... params) {

            if(activityRef.get() != null)
                activityRef.get().prepareAdapter();
            return null;




        }

        protected void onLoadFinished(Void aVoid) {

            if(activityRef.get() != null)
                activityRef.get().showList();


            super.onPostExecute(aVoid);
        }



    }

    /**
     * Binds rows for the files list. items is the same ArrayList the activity passes in, so
     * removals here change the activity's list too; the empty list created at the declaration is
     * replaced in the constructor.
     */
    public class FileAdapter extends ArrayAdapter<File> {
        private Context context;
        private int layoutResId;
        public ArrayList<File> items = new ArrayList<>();

        public FileAdapter(Context context, int layoutResourceId, ArrayList<File> objects) {
            super(context, layoutResourceId, objects);
            this.layoutResId = layoutResourceId;
            this.context = context;
            this.items = objects;
        }

        @Override
        public @NonNull
        View getView(int position, View convertView, @NonNull ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled. A new view is inflated, its child views are looked up once and
            // the holder is stored as its tag. A reused view gets its holder back from the tag,
            // and its fields are set again below for the new position.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutResId, parent, false);
                holder = new ViewHolder();

                holder.nameView = convertView
                        .findViewById(R.id.item_name);
                holder.iconView = convertView.findViewById(R.id.item_icon);
                holder.sizeView = convertView.findViewById(R.id.app_pkgsize);
                holder.dateText = convertView.findViewById(R.id.app_pkgdnt);
                holder.deleteButton = convertView.findViewById(R.id.delete_hsitory_file);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final File item;
            item = items.get(position);
            if (item.getName().endsWith(".apk")) {
                try {


                    // getPackageArchiveInfo does not fill the source paths of an uninstalled
                    // archive. Both must point at the file before loadIcon and loadLabel can read
                    // its resources. A null result for an unparsable file throws, and the row
                    // then shows the file's name and the app icon.
                    String APKFilePath = item.getAbsolutePath();
                    PackageManager pManager = context.getPackageManager();
                    PackageInfo info = pManager.getPackageArchiveInfo(APKFilePath, 0);
                    info.applicationInfo.sourceDir = APKFilePath;
                    info.applicationInfo.publicSourceDir = APKFilePath;
                    Drawable icon = info.applicationInfo.loadIcon(pManager);
                    holder.iconView.setImageDrawable(icon);
                    holder.nameView.setText(info.applicationInfo.loadLabel(pManager).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.iconView.setImageResource(R.drawable.celeb_apk);
                    holder.nameView.setText(item.getName());

                }

            }  else if (item.getName().endsWith(".mp3") ||
                    item.getName().endsWith(".amr") ||
                    item.getName().endsWith(".ogg")) {

                try {
                    holder.iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.celeb_music1));
                    holder.nameView.setText(item.getName());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                try {
                    // Loads the file at its path as a bitmap into the icon view, with a thumbnail
                    // factor of 0.1f.
                    ImageLoader.with(getContext())
                            .asBitmap()
                            .load(item.getAbsolutePath())
                            .thumbnail(0.1f)
                            .into(holder.iconView);

                    holder.nameView.setText(item.getName());
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }


            // For example, a 2048-byte file falls in the KiB branch of formatSize and shows 2.0
            // through app_size_kib.
            holder.sizeView.setText(formatSize(item.length()));
            try {

                // The pattern gives the abbreviated month, a two-digit day, a four-digit year and
                // a 12-hour time with an AM/PM marker, in the device's default locale; a new
                // formatter is built for each row.
                holder.dateText.setText(new SimpleDateFormat("MMM dd,yyyy  hh:mm a", Locale.getDefault()).format(new Date(item.lastModified())));

            }
            catch (Exception e){
                e.printStackTrace();
            }


            // The listener is set on every bind because rows are reused. It captures this
            // position's item, so the dialog deletes the file shown when the tap happened.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Do you really want to delete?")
                            .setCancelable(true)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            File f = new File(item.getAbsolutePath());
                                            // If the file is already gone, the dialog just closes
                                            // and the row stays. After a successful delete the row
                                            // is removed from items by object and the list
                                            // redraws; a failed delete leaves the row in place and
                                            // shows the path.
                                            if (!f.exists()) return;

                                            if (f.delete()) {
                                                items.remove(item);
                                                notifyDataSetChanged();
                                                Toast.makeText(getContext(), "Deleted " + item.getName(), Toast.LENGTH_SHORT).show();

                                            } else
                                                Toast.makeText(getContext(),
                                                        "Some error occured " + item.getAbsolutePath(),
                                                        Toast.LENGTH_SHORT).show();

                                        }
                                    })

                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }

            });

            return convertView;
        }

        /**
         * Sizes below 1024 show as bytes. Below 1 MiB they show as fractional KiB, so 1536 shows
         * 1.5. Below 1 GiB they show as fractional MiB, so 1,572,864 shows 1.5. Anything larger
         * shows as GiB.
         */
        private String formatSize(long size) {
            if (size < 1024) {
                return String.format(getContext().getString(R.string.app_size_b),
                        (double) size);
            }
            double bytes = size;
            if (bytes < Math.pow(1024, 2)) {
                return String.format(getContext().getString(R.string.app_size_kib),
                        (double) size / 1024);
            }
            if (bytes < Math.pow(1024, 3)) {
                return String.format(getContext().getString(R.string.app_size_mib),
                        bytes / Math.pow(1024, 2));
            } else {
                return String.format(getContext().getString(R.string.app_size_gib),
                        bytes / Math.pow(1024, 3));
            }
        }

        /**
         * Holds a row's child views so findViewById runs only when the row is first inflated.
         */
        class ViewHolder {
            TextView nameView;
            ImageView iconView;
            TextView sizeView;
            TextView dateText;
            ImageView deleteButton;
        }
    }

}
