/*
 * Builds an inventory of videos, images, audio and launchable installed apps, kept in static lists
 * that the rest of the app shares. startScan() replaces the media lists and starts four AsyncTasks
 * on the thread-pool executor, so four jobs run at the same time: the video folder walk, the image
 * and album queries, the audio query and the app listing. Three of them append to mediaItems under
 * a lock on MediaScanner.class, and each entry carries a label telling its kind. The app task
 * fills apps instead. The audio task reads the static resolver, so a MediaScanner must be
 * constructed before any scan starts.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * Scans the device's storage for media files and lists the installed apps,
 * using the built-in Android APIs.
 *
 */

public class MediaScanner {

    /**
     * Kept so that startScan() can hand it to the image and app tasks, which hold it only weakly.
     */
    private Context context;

    public static boolean cameraListShown = true;
    /**
     * These UI state flags are shared as statics. This class sets none of them beyond their
     * initial values, and on this line only allSongsShown starts true.
     */
    public static boolean videoFolderOpen,photosTabSelected, searchOpen,photoFolderOpen,appListLoaded, allSongsShown = true, albumSongsShown, musicTabSelected, imagesLoaded;
    public static boolean songsLoaded;
    /**
     * Filled concurrently by three scan tasks, with each append made inside synchronized
     * (MediaScanner.class). The constructor and every startScan() replace the list object, so a
     * reader holding an old reference keeps seeing the old list.
     */
    public static ArrayList<MediaItem> mediaItems;
    public static ArrayList<ImageItem> imageFolders;
    /**
     * startScan() resets this to an empty list. SenderItemBuilder copies its entries into its own
     * list when a send begins.
     */
    public static ArrayList<AppEntry2> scannedItems;
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * collectInstalledApps() clears and refills this list, so it holds only the result of the
     * latest app scan.
     */
    public static ArrayList<AppEntry> apps = new ArrayList<>();
    /**
     * Null until the image task first completes; after that, each run replaces it with a fresh
     * copy of AlbumScanner.loadAlbums().
     */
    public static ArrayList<Album> cameraAlbums;



    /**
     * The resolver is stored in a static field, so the most recently constructed instance decides
     * which resolver AudioQueryTask uses.
     */
    public MediaScanner(Context ctx, ContentResolver resolver) {

        /*
         * Create a new list for media items.
         */
        context = ctx;
        MediaScanner.resolver = resolver;
        mediaItems = new ArrayList<>();

    }

    /**
     * Both lists are replaced before any task starts, so new appends land in the new lists. Tasks
     * from an earlier call that are still running also add to whatever mediaItems refers to at the
     * moment of each add, because they read the static field each time.
     */
    public void startScan(){

        scannedItems = new ArrayList<>();
        mediaItems = new ArrayList<>();
        new VideoScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new MediaQueryTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new AudioQueryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new AppLoadTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // scan installed apps

    private static void collectInstalledApps(Context context) {
        // Matches activities declared with ACTION_MAIN and CATEGORY_LAUNCHER. The result has one
        // ResolveInfo per such activity, so an app with two launcher activities gives two entries.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        MediaScanner.apps.clear();

        for (ResolveInfo ri : apps) {
            Drawable icon = context.getPackageManager().getApplicationIcon(ri.activityInfo.applicationInfo);
            String sourceDir = ri.activityInfo.applicationInfo.publicSourceDir;
            String packageName = ri.activityInfo.applicationInfo.packageName;
            String name = ri != null ? (String) context.getPackageManager().getApplicationLabel(ri.activityInfo.applicationInfo) : "???";
            // The size is the length of the APK file at publicSourceDir. File.length() gives 0 if
            // that file does not exist.
            long dataSize = new File(ri.activityInfo.applicationInfo.publicSourceDir).length();

            // Keeps only apps whose APK path begins with /data/app/, which leaves out apps
            // installed elsewhere, such as under /system. The one package named on the next line
            // is also left out.
            if (sourceDir.startsWith("/data/app/")) {
                try {
                    if(!packageName.equals("com.google.android.gms")) {
                        MediaScanner.apps.add(new AppEntry(name, icon, packageName, dataSize, false, sourceDir));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    private static ContentResolver resolver;

    // scan the folders of external storage for videos

    private static void scanExternalVideos() {
        // Only direct children of the external storage root are examined, one level deep. A folder
        // whose own files include a video is handed to scanFolder(), and deeper subfolders are
        // never visited. For example, /sdcard/Movies/a.mp4 is found, but
        // /sdcard/Movies/Trips/b.mp4 is not.
        File extRoot = new File(Environment.getExternalStorageDirectory().toString());
        ArrayList<MediaItem> model = new ArrayList<>();

        for (File entry : extRoot.listFiles()) {
            File folder = new File(extRoot, entry.getName());
            File[] contents = folder.listFiles();
            // listFiles() returns null for plain files and unreadable directories, so those root
            // entries are passed over.
            if (contents == null) {
                continue;
            }
            for (File file : contents) {
                // Names are lower-cased with the default locale before the test, so "CLIP.MP4"
                // matches. scanFolder() tests the same four extensions.
                if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mp4")
                        || file.getName().toLowerCase(Locale.getDefault()).endsWith(".mkv")
                        || file.getName().toLowerCase(Locale.getDefault()).endsWith(".3gp")
                        || file.getName().toLowerCase(Locale.getDefault()).endsWith(".webm")) {
                    scanFolder( model,entry.getAbsolutePath());
                    // One match is enough to queue the folder; breaking here stops the same folder
                    // from being scanned once per video it holds.
                    break;
                }
            }
        }
    }

    /**
     * Adds every video file directly inside folderPath to mediaItems, with its name, byte size and
     * absolute path.
     */
    private static void scanFolder(ArrayList<MediaItem> model,String folderPath) {
        File folder = new File(folderPath);
        File[] files = folder.listFiles();

        for (File f : files) {
            // A MediaItem is created for every file, but only files that pass the extension test
            // are stored.
            MediaItem item = new MediaItem();
            if (f.getName().toLowerCase(Locale.getDefault()).endsWith(".mp4")
                    || f.getName().toLowerCase(Locale.getDefault()).endsWith(".mkv")
                    || f.getName().toLowerCase(Locale.getDefault()).endsWith(".3gp")
                    || f.getName().toLowerCase(Locale.getDefault()).endsWith(".webm")) {
                item.setTitle(f.getName());
                item.setSize(f.length());
                item.setSubtitle(f.getAbsolutePath());
                item.setLabel(MediaItem.VIDEO_FOLDER);
                item.setChecked(false);
                // Three scan tasks add to this list at the same time.
                synchronized (MediaScanner.class) {
                    mediaItems.add(item);
                }
            }
        }

    }


    // scan device images

    private static void queryImages(Context context) {
        // Reads the display name and file path of every row in MediaStore's external images table,
        // in no set order. Image entries get no size, unlike video and audio entries.
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME},
                null, null,
                null);

        // A null cursor or an empty result skips the loop. Otherwise moveToNext() steps from
        // before the first row through each row in turn.
        if (cur != null && !cur.isClosed() && !cur.isAfterLast()) {
            while (cur.moveToNext()) {

                // get image name and file path

                MediaItem item = new MediaItem();

                // Both columns are in the projection, so getColumnIndex finds them on every row.
                String imageName = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                String imageUri = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                item.setTitle(imageName);
                item.setSubtitle(imageUri);
                item.setChecked(false);
                item.setLabel(MediaItem.PHOTO_FOLDER);
                // Three scan tasks add to this list at the same time.
                synchronized (MediaScanner.class) {
                    mediaItems.add(item);
                }

            }
        }

        if ((cur != null) && (!cur.isClosed())) {
            cur.close();
        }
    }

    // scan audio files from storage

    private static void queryAudio(ContentResolver contentResolver) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The columns below are read by position: 0 is _ID, 1 is TITLE, and 2 and 3 both name the
        // album column. DATA is looked up by name.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA};
        // Rows come back ordered by track number, then by title_key, MediaStore's sort key for
        // titles.
        Cursor cursor = contentResolver.query(uri, projection, null, null,
                "track, title_key");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String album = cursor.getString(2);
                String art = cursor.getString(3);
                String path = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // A row without a file path has nothing to send, so it is passed over.
                if (path == null) {
                    // Inside a do-while, continue jumps to the moveToNext() test, so the loop
                    // still moves on to the next row.
                    continue;
                }
                MediaItem item = new MediaItem();
                item.setTitle(name);
                // A missing file gives size 0.
                item.setSize(new File(path).length());
                item.setSubtitle(path);
                item.setLabel(MediaItem.CELEB_AUDIO_FOLDER);
                item.setChecked(false);
                // Three scan tasks add to this list at the same time.
                synchronized (MediaScanner.class) {
                    mediaItems.add(item);
                }
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // asynctask classes

    static class VideoScanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // Any exception from the folder walk is printed and the task returns null. Nothing is
            // posted back to the UI on success or failure.
            try {
                runVideoScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    static void runVideoScan() {

        scanExternalVideos();

    }

    static class MediaQueryTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holding the Context weakly lets it be collected while the queries run. If it already has
         * been, the task does nothing.
         */
        private WeakReference<Context> contextRef;

        public MediaQueryTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Context context = contextRef.get();
                if (context != null) {
                    // Images are queried first, then camera albums, then album covers. All three
                    // share one try block, so an exception in an earlier step stops the later
                    // ones.
                    queryImages(context);
                    cameraAlbums = new ArrayList<>(AlbumScanner.loadAlbums(context));
                    imageFolders = new ArrayList<>(new AlbumCoverLoader().loadAlbumCovers(context));
                   }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Uses the static resolver set by the constructor rather than a Context.
     */
    static class AudioQueryTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                queryAudio(resolver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    static class AppLoadTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<Context> contextRef;

        private AppLoadTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Raises the Java priority of this pool thread to the maximum while it lists apps.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            try {
                Context context = contextRef.get();
                if (context != null) {
                    collectInstalledApps(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    public static String cameraFolder = "Camera";

}
