/*
 * Checks what one or two runs of MediaScanner.startScan leave in the static lists and flags of
 * MediaScanner, AlbumScanner and AlbumCoverLoader. setUp clears that static state, writes real
 * files under the emulated external storage, fills FakeMediaStore with image and audio rows, and
 * registers three packages. Each test then scans and compares the lists. startScan returns before
 * its work is done, so scan waits on AsyncTask's shared pool until four more tasks have completed.
 * The second test scans twice without clearing in between, so it also checks that the scanner
 * copes with its own leftover state.
 */
package miroza.switchmobile.filetransfer.datasmartswitch;

import static miroza.switchmobile.filetransfer.datasmartswitch.FakeMediaStore.row;
import static org.junit.Assert.assertEquals;
import static miroza.switchmobile.filetransfer.datasmartswitch.TestSupport.installApp;
import static miroza.switchmobile.filetransfer.datasmartswitch.TestSupport.write;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.AlbumCoverLoader;
import unnamed.AlbumScanner;
import unnamed.ImageItem;
import unnamed.MediaItem;
import unnamed.MediaScanner;

/** MediaScanner.startScan() fills the shared lists with media, apps, camera albums and album covers. */
@RunWith(RobolectricTestRunner.class)
public class MediaScanTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File root;
    private File cam1;
    private File cam2;

    @Before
    public void setUp() throws Exception {
        // The scanner keeps its results in static fields that outlive a test, so they are reset
        // here and the camera folder name is set to a known bucket.
        MediaScanner.apps.clear();
        MediaScanner.cameraAlbums = null;
        MediaScanner.imageFolders = null;
        AlbumScanner.allPaths.clear();
        AlbumScanner.dateStrings.clear();
        AlbumScanner.bucketFound = false;
        AlbumCoverLoader.bucketFound = false;
        MediaScanner.cameraFolder = "MyCamera";

        root = Environment.getExternalStorageDirectory();
        // These files have no MediaStore rows: trip.mp4 is still listed as a video, while the two
        // text files appear nowhere in the expected media list.
        write(new File(root, "Clips/trip.mp4"), 5);
        write(new File(root, "Clips/notes.txt"), 3);
        write(new File(root, "Docs/list.txt"), 3);
        File song = write(new File(root, "song.mp3"), 7);
        cam1 = write(new File(root, "DCIM/MyCamera/c1.jpg"), 4);
        cam2 = write(new File(root, "DCIM/MyCamera/c2.jpg"), 4);
        // The two camera photos get distinct modification times so that their date strings can be
        // told apart; the assert fails early if the file system ignores setLastModified.
        assertTrue(cam1.setLastModified(1_000_000_000_000L) && cam2.setLastModified(1_500_000_000_000L));

        FakeMediaStore.install();
        // The WhatsApp row sits between the two camera rows, so the camera paths only come out as
        // cam1 then cam2 if rows are picked by bucket rather than by position.
        image(cam1.getPath(), "MyCamera");
        image(root + "/WhatsApp/w1.jpg", "WhatsApp");
        image(cam2.getPath(), "MyCamera");
        FakeMediaStore.audio.add(row("_id", 1L, "title", "Song", "album", "Album",
                "_data", song.getPath()));

        // Of these three packages, only the first lives under /data/app/ and is not gms, so it is
        // the only app expected in the list.
        installApp("com.example.one", "One", "/data/app/com.example.one-1/base.apk");
        installApp("com.example.sys", "Sys", "/system/app/Sys/Sys.apk");
        installApp("com.google.android.gms", "Services", "/data/app/gms-1/base.apk");
    }

    @Test
    public void scanFillsTheSharedLists() throws Exception {
        scan();

        // Each item is flattened to label:title:subtitle and the strings are sorted, so the check
        // does not depend on which of the four tasks added its items first.
        List<String> found = new ArrayList<>();
        for (MediaItem item : MediaScanner.mediaItems) {
            found.add(item.getLabel() + ":" + item.getTitle() + ":" + item.getSubtitle());
        }
        Collections.sort(found);
        assertEquals(Arrays.asList(
                "celeb_audio:Song:" + root + "/song.mp3",
                "photo:c1.jpg:" + cam1,
                "photo:c2.jpg:" + cam2,
                "photo:w1.jpg:" + root + "/WhatsApp/w1.jpg",
                "video:trip.mp4:" + root + "/Clips/trip.mp4"), found);

        assertEquals("only /data/app/ apps, gms left out", 1, MediaScanner.apps.size());
        assertEquals("One", MediaScanner.apps.get(0).getName());
        assertEquals("com.example.one", MediaScanner.apps.get(0).packageName);
        assertEquals("/data/app/com.example.one-1/base.apk", MediaScanner.apps.get(0).getLabel());

        // Camera paths and their date strings keep MediaStore order, each date formatted with the
        // default DateFormat from the file's modification time.
        assertEquals(Arrays.asList(cam1.getPath(), cam2.getPath()), AlbumScanner.allPaths);
        DateFormat format = DateFormat.getDateInstance();
        assertEquals(Arrays.asList(format.format(new Date(cam1.lastModified())),
                format.format(new Date(cam2.lastModified()))), AlbumScanner.dateStrings);
        assertEquals("one album for the camera bucket", 1, MediaScanner.cameraAlbums.size());
        assertEquals("MyCamera", MediaScanner.cameraAlbums.get(0).getName());
        assertEquals(AlbumScanner.allPaths, MediaScanner.cameraAlbums.get(0).getImagePaths());

        // Each bucket yields one cover, taken from its first row: cam1 for MyCamera and w1.jpg for
        // WhatsApp.
        assertEquals(Arrays.asList("MyCamera:" + cam1, "WhatsApp:" + root + "/WhatsApp/w1.jpg"),
                covers());
    }

    /**
     * The app started again in the same process: the second scan starts from the flags and lists
     * the first left behind, and meets a photo at the storage root, which has no bucket name.
     */
    @Test
    public void rescanListsTheNewPhotosOnceAndClosesItsCursors() throws Exception {
        scan();
        File cam3 = write(new File(root, "DCIM/MyCamera/c3.jpg"), 4);
        image(cam3.getPath(), "MyCamera");
        // This row has no bucket_display_name and is inserted at index 0, so its cover comes first
        // with a folder name of null.
        FakeMediaStore.images.add(0, row("_data", root + "/r.jpg", "_display_name", "r.jpg", "datetaken", 1L));
        scan();

        List<String> camera = Arrays.asList(cam1.getPath(), cam2.getPath(), cam3.getPath());
        // Each camera path appears exactly once, even though the first scan's entries were never
        // cleared.
        assertEquals(camera, MediaScanner.cameraAlbums.get(0).getImagePaths());
        assertEquals(camera, AlbumScanner.allPaths);
        assertEquals(Arrays.asList("null:" + root + "/r.jpg", "MyCamera:" + cam1,
                "WhatsApp:" + root + "/WhatsApp/w1.jpg"), covers());
        // Cursors that are garbage-collected without being closed are reported as close-guard
        // errors, so an empty list means every cursor was closed.
        assertEquals("cursors left open", Collections.emptyList(), ShadowCloseGuard.getErrors());
    }

    /** Starts a scan as Celeb_Mainclass does and waits until its four tasks have run. */
    private void scan() throws Exception {
        // The completed-task count before the scan is the baseline; four more completions on the
        // shared pool mean the scan's tasks have run.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        new MediaScanner(context, context.getContentResolver()).startScan();
        TestSupport.waitFor("the four scan tasks", () -> pool.getCompletedTaskCount() >= done + 4);
    }

    /**
     * Builds folderName:coverPath for each image folder, in list order.
     */
    private static List<String> covers() {
        List<String> covers = new ArrayList<>();
        for (ImageItem item : MediaScanner.imageFolders) {
            covers.add(item.getFolderName() + ":" + item.getCoverPath());
        }
        return covers;
    }

    /**
     * Adds an image row named after the file, with the given bucket and a fixed datetaken of 1.
     */
    private static void image(String path, String bucket) {
        FakeMediaStore.images.add(row("_data", path, "_display_name", new File(path).getName(),
                "bucket_display_name", bucket, "datetaken", 1L));
    }

}
