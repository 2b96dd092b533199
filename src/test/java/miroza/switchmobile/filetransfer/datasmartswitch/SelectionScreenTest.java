/*
 * Drives Celeb_AllItemsActivity, the screen where files are picked for sending, through its five
 * tabs (videos, photos, apps, music, storage), its search list and its send button. setUp resets
 * the static selection and scanner flags, writes files under the emulated external storage, fills
 * FakeMediaStore with photos, songs and albums, registers four packages and runs the start scan,
 * so every test opens the screen on the same data. controller builds the screen and polls until
 * its background loads have set the three load flags. The static helpers click views, read texts
 * and advance the paused main looper: idle runs what is due now, and later moves the clock
 * forward. Selections are read from MediaScanner.selectedPaths, the shared list the screen fills
 * with picked paths.
 */
package miroza.switchmobile.filetransfer.datasmartswitch;

import static java.util.Arrays.asList;
import static miroza.switchmobile.filetransfer.datasmartswitch.TestSupport.installApp;
import static miroza.switchmobile.filetransfer.datasmartswitch.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_AllItemsActivity;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_SenderActivity;
import unnamed.AlbumCoverLoader;
import unnamed.AlbumScanner;
import unnamed.ApkInfo;
import unnamed.MediaFileScanner;
import unnamed.MediaItem;
import unnamed.MediaScanner;
import unnamed.VideoListAdapter;

/** The selection screen, its five tabs, the search list and the "Send Files" hand-on. */
@RunWith(RobolectricTestRunner.class)
public class SelectionScreenTest {
    /**
     * Milliseconds in one day; photo times are built from it.
     */
    static final long DAY = 86_400_000L;
    final Context ctx = RuntimeEnvironment.getApplication();
    final File ext = Environment.getExternalStorageDirectory();
    final File movies = new File(ext, "Movies");
    final String one = "/data/app/com.example.one-1/base.apk";
    final String two = "/data/app/com.example.two-1/base.apk";
    /**
     * Files written in setUp that the tests compare paths and sizes against.
     */
    File c1, c2, c3, t1, song1, song2;

    @Before
    public void setUp() throws Exception {
        // Selection lists, counters, tab flags and the camera folder name are all static and
        // survive between tests and screens, so each is reset to a known start here.
        sel().clear();
        MediaScanner.apps.clear();
        MediaScanner.photosTabSelected = MediaScanner.searchOpen = MediaScanner.musicTabSelected = false;
        MediaScanner.cameraListShown = MediaScanner.allSongsShown = true;
        MediaScanner.cameraFolder = "Camera";
        AlbumScanner.bucketFound = AlbumCoverLoader.bucketFound = false;
        AlbumScanner.allPaths.clear();
        AlbumScanner.dateStrings.clear();
        ApkInfo.setSelectedSize(0);
        Celeb_AllItemsActivity.selectedFiles.clear();
        Celeb_AllItemsActivity.launchingSender = MediaFileScanner.sendingAgain = false;

        // With storage permissions granted up front, the screen reads storage without asking for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Movies holds two videos (one with an upper-case extension) and a text file; the videos
        // tab later shows only Movies, with 2 File(s).
        write(new File(movies, "a.mp4"), 10);
        write(new File(movies, "B.MKV"), 2048);
        write(new File(movies, "notes.txt"), 1);
        write(new File(ext, "Docs/readme.txt"), 5);
        write(new File(ext, "loose.mp4"), 1);
        FakeMediaStore.install();
        // c1 and c2 are taken one minute apart on one day and c3 two days later, which gives the
        // camera list two date headers; the Trips photos are taken at time 0.
        c1 = photo("DCIM/Camera/c1.jpg", "Camera", 10 * DAY);
        c2 = photo("DCIM/Camera/c2.jpg", "Camera", 10 * DAY + 60_000);
        c3 = photo("DCIM/Camera/c3.jpg", "Camera", 12 * DAY);
        t1 = photo("Pictures/Trips/t1.jpg", "Trips", 0);
        photo("Pictures/Trips/t2.jpg", "Trips", 0);
        // Songs 1 and 2 share album id 10, whose name is A + 10/10 = A1; song 3 has album id 20,
        // named A2.
        song1 = song(1, "Song One", 10);
        song2 = song(2, "Song Two", 10);
        song(3, "Other Tune", 20);
        FakeMediaStore.albums.add(FakeMediaStore.row("_id", 10L, "album", "A1", "numsongs", 2));
        FakeMediaStore.albums.add(FakeMediaStore.row("_id", 20L, "album", "A2", "numsongs", 1));
        // Only one and two end up in the apps grid: gms and the /system/app package are left out.
        installApp("com.example.one", "One", one);
        installApp("com.example.two", "Two", two);
        installApp("com.google.android.gms", "Services", "/data/app/com.google.android.gms-1/base.apk");
        installApp("com.example.sys", "Sys", "/system/app/Sys/Sys.apk");
        scan();
    }

    /** The app's start scan, run to its end. */
    void scan() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Four more completions on AsyncTask's shared pool than before startScan mean the scan's
        // tasks have finished.
        long done = pool.getCompletedTaskCount();
        new MediaScanner(ctx, ctx.getContentResolver()).startScan();
        TestSupport.waitFor("the four scan tasks", () -> pool.getCompletedTaskCount() >= done + 4);
    }

    @Test
    public void opensOnAppsAndTabIconsTurnThePager() throws Exception {
        Celeb_AllItemsActivity a = open();
        ViewPager pager = a.findViewById(R.id.pager);
        ViewGroup tabs = a.findViewById(R.id.tabHost);
        assertEquals(5, tabs.getChildCount());
        // The screen opens on index 2, the apps tab, and clicking a tab icon moves the pager to
        // that index.
        assertEquals(2, pager.getCurrentItem());
        tab(a, 4);
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void videosTabOpensAFolderAndSelects() throws Exception {
        Celeb_AllItemsActivity a = open();
        tab(a, 0);
        AbsListView folders = a.findViewById(R.id.lv_video_folder);
        // One folder is listed, and its count covers the two videos but not notes.txt.
        assertEquals(1, folders.getCount());
        View folder = row(folders, 0);
        assertEquals("Movies", text(folder, R.id.audio_name));
        assertEquals("2 File(s)", text(folder, R.id.audio_size));
        folders.performItemClick(folder, 0, 0);
        AbsListView videos = a.findViewById(R.id.lv_video_files);
        // The video list fills in the background, so the test polls until it is shown and has an
        // adapter.
        TestSupport.waitFor("videos", () -> videos.isShown() && videos.getAdapter() != null);
        assertEquals(2, videos.getCount());
        View first = row(videos, 0);
        click(first, R.id.rel_videos);
        // The name is read from the row itself, so the test does not assume which of the two
        // videos sorts first.
        assertEquals(asList(new File(movies, text(first, R.id.audio_name)).getPath()), sel());
        // The label counts the selected items, with two spaces before the parenthesis.
        assertEquals("Send Files  (1)", text(a, R.id.btnMorph1));

        // Select-all adds both videos, and a second click clears them so the count returns to 0.
        click(a, R.id.check_boxSelectAllVideo);
        assertEquals(paths(new File(movies, "a.mp4"), new File(movies, "B.MKV")), new HashSet<>(sel()));
        assertEquals("Send Files  (2)", text(a, R.id.btnMorph1));
        click(a, R.id.check_boxSelectAllVideo);
        assertEquals("Send Files  (0)", text(a, R.id.btnMorph1));

        // Back from the file list returns to the folder list and does not finish the screen.
        a.onBackPressed();
        assertTrue(folders.isShown());
        assertFalse(videos.isShown() || a.isFinishing());
    }

    @Test
    public void photosTabGroupsCameraByDateAndOpensFolders() throws Exception {
        Celeb_AllItemsActivity a = open();
        tab(a, 1);
        AbsListView camera = a.findViewById(R.id.lv_camera_images);
        // Four rows: a header for c1's day, a row with c1 and c2, a header for c3's day, and a row
        // with c3.
        assertEquals(4, camera.getCount());
        assertEquals(day(c1), text(row(camera, 0), R.id.headerText));
        assertEquals(day(c3), text(row(camera, 2), R.id.headerText));
        // The second child of row 1 is c2's cell.
        click(((ViewGroup) row(camera, 1)).getChildAt(1), R.id.iv_pic);
        assertEquals(asList(c2.getPath()), sel());
        click(a, R.id.check_boxSelectAllImage);
        assertEquals(paths(c1, c2, c3), new HashSet<>(sel()));
        // Each photo is 100 bytes, so three selected photos make 300.
        assertEquals(c1.length() * 3, ApkInfo.getSelectedSize());

        click(a, R.id.btn_folder);
        AbsListView folders = a.findViewById(R.id.gv_folder);
        assertTrue(folders.isShown());
        // Two folders, Camera and Trips, with Trips at position 1.
        assertEquals(2, folders.getCount());
        View trips = row(folders, 1);
        assertEquals("Trips", text(trips, R.id.tv_folder));
        folders.performItemClick(trips, 1, 1);
        AbsListView images = a.findViewById(R.id.gv_folder_images);
        assertTrue(images.isShown());
        assertEquals(2, images.getCount());
        click(row(images, 0), R.id.iv_image);
        assertTrue(sel().contains(t1.getPath()));
        // Three camera photos and t1 make four selected items.
        assertEquals("Send Files  (4)", text(a, R.id.btnMorph1));
        click(a, R.id.check_boxSelectAllImage);
        // Select-all inside Trips adds t2 while keeping the camera picks, making five.
        assertEquals(5, sel().size());

        a.onBackPressed();
        assertTrue(folders.isShown());
        assertFalse(images.isShown() || a.isFinishing());
    }

    @Test
    public void appsTabListsInstalledAppsSelectsAndBackClears() throws Exception {
        Celeb_AllItemsActivity a = open();
        AbsListView grid = a.findViewById(R.id.gridview_appslist);
        // Only the two /data/app/ packages are listed.
        assertEquals(2, grid.getCount());
        View first = row(grid, 0);
        assertEquals("One", text(first, R.id.list_app_name));
        assertEquals("0.0 B", text(first, R.id.list_app_size));
        click(first, R.id.rel_items);
        assertEquals(asList(one), sel());
        assertEquals(1, ApkInfo.getSelectedCount());
        // Selecting an app starts an animation on its icon.
        assertNotNull(first.findViewById(R.id.app_icon).getAnimation());
        assertEquals("Send Files  (1)", text(a, R.id.btnMorph1));

        // Select-all selects both apps in grid order, and a second click clears the list and the
        // count.
        click(a, R.id.checkbox_AppSelectAll);
        assertEquals(asList(one, two), sel());
        assertEquals(2, ApkInfo.getSelectedCount());
        click(a, R.id.checkbox_AppSelectAll);
        assertTrue(sel().isEmpty());
        assertEquals(0, ApkInfo.getSelectedCount());

        // With one app picked, back finishes the screen and empties the shared selection.
        click(first, R.id.rel_items);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertTrue(sel().isEmpty());
    }

    @Test
    public void musicTabListsSongsAndAlbums() throws Exception {
        Celeb_AllItemsActivity a = open();
        tab(a, 3);
        AbsListView songs = a.findViewById(R.id.lv_songs);
        assertEquals(3, songs.getCount());
        View first = row(songs, 0);
        assertEquals("Song One", text(first, R.id.audio_names));
        // 3000 bytes shown as 3000/1024 = 2.93, printed as 2.9 KiB.
        assertEquals("(2.9 KiB)", text(first, R.id.audio_sizes));
        click(first, R.id.rel_music);
        assertEquals(asList(song1.getPath()), sel());

        click(a, R.id.btn_album);
        AbsListView albums = a.findViewById(R.id.lv_album);
        assertTrue(albums.isShown());
        // Each album row shows its name and its number of songs.
        assertEquals("A1", text(row(albums, 0), R.id.audio_namea));
        assertEquals("2", text(row(albums, 0), R.id.audio_sizea));
        assertEquals("1", text(row(albums, 1), R.id.audio_sizea));
        // Opening A1 narrows the song list to its two songs; song1 already shows its selected
        // mark.
        albums.performItemClick(row(albums, 0), 0, 0);
        assertTrue(songs.isShown());
        assertEquals(2, songs.getCount());
        assertTrue(row(songs, 0).findViewById(R.id.btn_selectedmusica).isShown());
        click(a, R.id.check_boxSelectAllMuc);
        // Select-all adds song2 after song1 without listing song1 twice.
        assertEquals(asList(song1.getPath(), song2.getPath()), sel());
        assertEquals("Send Files  (2)", text(a, R.id.btnMorph1));

        // Back from an album's songs returns to the album list.
        a.onBackPressed();
        assertTrue(albums.isShown());
        assertFalse(a.isFinishing());
    }

    @Test
    public void storageTabShowsFiguresAndAddsAPickedFile() throws Exception {
        // With no external space, both SD card figures read 0.0 B, while the phone total keeps a
        // one-decimal size.
        TestSupport.leaveNoExternalSpace();
        Celeb_AllItemsActivity a = open();
        tab(a, 4);
        assertTrue(text(a, R.id.txt_totalphone).matches("Total  = \\d+\\.\\d (KiB|MiB|GiB)"));
        assertEquals("Total  = 0.0 B", text(a, R.id.txt_totalSdcard));
        assertEquals("Available = 0.0 B", text(a, R.id.txt_availSdcard));

        click(a, R.id.liner_storage);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The picker is a chooser wrapping ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        File picked = new File(ext, "Docs/readme.txt");
        Intent result = new Intent().setData(Uri.fromFile(picked));
        // A cancelled result adds nothing, even though it carries data.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, result);
        assertTrue(sel().isEmpty());
        click(a, R.id.liner_storage);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, result);
        assertEquals(asList(picked.getPath()), sel());
        // readme.txt is 5 bytes, so the selected size becomes 5.
        assertEquals(5, ApkInfo.getSelectedSize());
        assertEquals("Send Files  (1)", text(a, R.id.btnMorph1));

        // Back and the screen opened anew: the new selection starts from nothing.
        a.onBackPressed();
        open();
        assertEquals(0, ApkInfo.getSelectedSize());
    }

    @Test
    public void searchNarrowsSelectsAndSyncsTheOpenTab() throws Exception {
        Celeb_AllItemsActivity a = open();
        tab(a, 3);
        AbsListView songs = a.findViewById(R.id.lv_songs);
        // song1 is selected from the music tab before the search opens.
        click(row(songs, 0), R.id.rel_music);
        SearchView search = openSearch(a);
        // While the search is open, the menu row is hidden.
        assertFalse(a.findViewById(R.id.rel_menu).isShown());
        search.setQuery("SONG", false);
        AbsListView all = a.findViewById(R.id.lv_alldata);
        assertTrue(all.isShown());
        // SONG matches Song One and Song Two regardless of case, but not Other Tune.
        assertEquals(2, all.getCount());
        assertEquals("Song One", text(row(all, 0), R.id.audio_names));
        // A pick made in the tab shows as selected in the search list.
        assertTrue(row(all, 0).findViewById(R.id.btn_selectedmusic).isShown());
        click(row(all, 1), R.id.rel_music);
        search.setQuery("t1", false);
        click(row(all, 0), R.id.rel_music);
        // Picks made in the search list join the shared list in the order they were made, and
        // their byte sizes add up.
        assertEquals(asList(song1.getPath(), song2.getPath(), t1.getPath()), sel());
        assertEquals(song1.length() + song2.length() + t1.length(), ApkInfo.getSelectedSize());

        search.setQuery("", false);
        // An empty query shows the whole media list again, ten items on this data.
        assertEquals(10, all.getCount());
        click(search, R.id.search_close_btn);
        idle();
        assertFalse(all.isShown());
        assertTrue(songs.isShown());
        // After closing the search, the music tab shows song2 as selected.
        assertTrue(row(songs, 1).findViewById(R.id.btn_selectedmusic).isShown());
        assertTrue(text(a, R.id.btnMorph1).matches("Send Files  \\(3 ?\\)"));
    }

    @Test
    public void sendHandsOnTheSelectionAfterTwoSeconds() throws Exception {
        Celeb_AllItemsActivity a = open();
        click(a, R.id.checkbox_AppSelectAll);
        click(a, R.id.btnMorph1);
        // Sending turns the picked paths into File objects and empties the shared list.
        assertEquals(asList(new File(one), new File(two)), Celeb_AllItemsActivity.selectedFiles);
        assertTrue(sel().isEmpty());
        // Nothing has started at 1900 ms; at 2000 ms the sender screen starts with the
        // celeb_sender user extra.
        later(1900);
        assertNull(shadowOf(a).getNextStartedActivity());
        later(100);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Celeb_SenderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("celeb_sender", next.getStringExtra("user"));
        assertTrue(Celeb_AllItemsActivity.launchingSender && a.isFinishing());
    }

    @Test
    public void sendAgainReturnsToTheRunningSender() throws Exception {
        // With sendingAgain set, the send button finishes the screen at once, keeps the pick in
        // the shared list and starts no new screen.
        MediaFileScanner.sendingAgain = true;
        Celeb_AllItemsActivity a = open();
        click(row(a.findViewById(R.id.gridview_appslist), 1), R.id.rel_items);
        click(a, R.id.btnMorph1);
        assertTrue(a.isFinishing());
        assertEquals(asList(new File(two)), Celeb_AllItemsActivity.selectedFiles);
        assertEquals(asList(two), sel());
        later(3000);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void videoTapAfterSelectAllLeavesTheOthersCounted() throws Exception {
        Celeb_AllItemsActivity a = open();
        tab(a, 0);
        AbsListView folders = a.findViewById(R.id.lv_video_folder);
        folders.performItemClick(row(folders, 0), 0, 0);
        AbsListView videos = a.findViewById(R.id.lv_video_files);
        TestSupport.waitFor("videos", () -> videos.getAdapter() != null);
        click(a, R.id.check_boxSelectAllVideo);
        // Select-all selects both videos, and tapping one then takes it back out, leaving one
        // counted.
        click(row(videos, 0), R.id.rel_videos);
        assertEquals(1, ApkInfo.getSelectedCount());
        assertEquals(1, VideoListAdapter.selectedVideos.size());
    }

    @Test
    public void videosTabOpensWithoutReadableStorage() throws Exception {
        // The storage directory points at a path that was never created, and the videos tab still
        // opens with no folders.
        ShadowEnvironment.setExternalStorageDirectory(new File(ext, "unmounted").toPath());
        Celeb_AllItemsActivity a = open();
        tab(a, 0);
        assertEquals(0, ((AbsListView) a.findViewById(R.id.lv_video_folder)).getCount());
    }

    @Test
    public void photoFolderOpensBesideAPhotoWithNoBucket() throws Exception {
        // A photo at the storage root with no bucket name is added beside the Camera and Trips
        // folders.
        photo("root.jpg", null, 0);
        Celeb_AllItemsActivity a = open();
        tab(a, 1);
        click(a, R.id.btn_folder);
        AbsListView folders = a.findViewById(R.id.gv_folder);
        folders.performItemClick(row(folders, 1), 1, 1);
        assertEquals(2, ((AbsListView) a.findViewById(R.id.gv_folder_images)).getCount());
        // A cursor that is never closed shows up as a close-guard error whose stack trace names
        // where it was opened.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            String site = asList(open.getStackTrace()).toString();
            assertFalse(site, site.contains("BucketImageLoader"));
        }
    }

    @Test
    public void recreatedInAnAlbumTheMusicTabSelectsAllTheSongsItShows() throws Exception {
        ActivityController<Celeb_AllItemsActivity> screen =
                Robolectric.buildActivity(Celeb_AllItemsActivity.class).setup();
        // The wait covers the screen's own background loads of images, songs and apps.
        TestSupport.waitFor("tabs", () -> MediaScanner.imagesLoaded && MediaScanner.songsLoaded && MediaScanner.appListLoaded);
        Celeb_AllItemsActivity a = screen.get();
        tab(a, 3);
        click(a, R.id.btn_album);
        AbsListView albums = a.findViewById(R.id.lv_album);
        // Opening A1 narrows the song list before the screen is recreated.
        albums.performItemClick(row(albums, 0), 0, 0);

        a = screen.recreate().get();
        TestSupport.waitFor("tabs", () -> MediaScanner.imagesLoaded && MediaScanner.songsLoaded && MediaScanner.appListLoaded);
        tab(a, 3);
        // After recreation the music tab lists all three songs again, and select-all picks all
        // three.
        assertEquals(3, ((AbsListView) a.findViewById(R.id.lv_songs)).getCount());
        click(a, R.id.check_boxSelectAllMuc);
        assertEquals(3, sel().size());
    }

    @Test
    public void aReopenedScreenWaitsForItsOwnLoads() throws Exception {
        open().onBackPressed();
        List<Runnable> loads = new ArrayList<>();
        // The screen's AsyncTask runs are held in this list, so they start only when they are
        // released below.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Celeb_AllItemsActivity a = Robolectric.buildActivity(Celeb_AllItemsActivity.class).setup().get();
        // The apps select-all box stays hidden until the apps have loaded.
        assertFalse(a.findViewById(R.id.checkbox_AppSelectAll).isShown());
        tab(a, 1);
        // Folders tapped while the photos still load: a second load starts beside the first.
        click(a, R.id.btn_folder);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The default executor is restored, and the held loads run on the real pool.
        loads.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        TestSupport.waitFor("tabs", () -> MediaScanner.imagesLoaded && MediaScanner.songsLoaded && MediaScanner.appListLoaded);
        later(1000);
        // Both folders are listed, and no dialog is left showing.
        assertEquals(2, ((AbsListView) a.findViewById(R.id.gv_folder)).getCount());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        click(a, R.id.btn_camera);
        assertEquals(4, ((AbsListView) a.findViewById(R.id.lv_camera_images)).getCount());
        assertTrue(a.findViewById(R.id.checkbox_AppSelectAll).isShown());
    }

    @Test
    public void withoutPhotosTheCameraListStaysAfterFolders() throws Exception {
        // With the image rows and scanner lists cleared and the scan run again, the photos tab has
        // no data.
        FakeMediaStore.images.clear();
        AlbumScanner.allPaths.clear();
        AlbumScanner.dateStrings.clear();
        scan();
        Celeb_AllItemsActivity a = open();
        tab(a, 1);
        click(a, R.id.btn_folder);
        assertEquals(0, ((AbsListView) a.findViewById(R.id.gv_folder)).getCount());
        click(a, R.id.btn_camera);
        later(1000);
        // Folders with no entries, then camera again: after a second, the camera list is the one
        // shown.
        assertTrue(a.findViewById(R.id.lv_camera_images).isShown());
    }

    @Test
    public void storageTabAddsEveryFileOfAMultiplePick() throws Exception {
        Celeb_AllItemsActivity a = open();
        tab(a, 4);
        click(a, R.id.liner_storage);
        File doc = new File(ext, "Docs/readme.txt");
        File notes = new File(movies, "notes.txt");
        Intent result = new Intent();
        // A multiple pick arrives as ClipData with one URI per item.
        result.setClipData(ClipData.newRawUri(null, Uri.fromFile(doc)));
        result.getClipData().addItem(new ClipData.Item(Uri.fromFile(notes)));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, result);
        // Both files are added in pick order.
        assertEquals(asList(doc.getPath(), notes.getPath()), sel());
        assertEquals("Send Files  (2)", text(a, R.id.btnMorph1));
    }

    @Test
    public void openedBeforeTheScanEndsSearchesRestartsAndSurvivesRotation() throws Exception {
        ArrayList<MediaItem> scanned = MediaScanner.mediaItems;
        // An empty media list stands in for a scan that has not yet ended.
        MediaScanner.mediaItems = new ArrayList<>();
        ActivityController<Celeb_AllItemsActivity> first = controller(new Intent());
        openSearch(first.get()).setQuery("song", false);
        // With no media, 5.5 s after a search the screen has started a new intent of itself and is
        // finishing.
        later(5500);
        Intent again = shadowOf(first.get()).getNextStartedActivity();
        assertTrue(first.get().isFinishing());

        // The scan has ended; the new screen starts before the old one is destroyed, then rotates.
        MediaScanner.mediaItems = scanned;
        ActivityController<Celeb_AllItemsActivity> second = controller(again);
        first.destroy();
        // Closing the search shows the menu again and shows a count of zero.
        closeSearch(second.get());
        // The flags are cleared so that the wait below sees only the recreated screen's own loads.
        MediaScanner.imagesLoaded = MediaScanner.songsLoaded = false;
        second.recreate();
        TestSupport.waitFor("tabs", () -> MediaScanner.imagesLoaded && MediaScanner.songsLoaded);
        closeSearch(second.get());
    }

    /**
     * Closes the search, idles, and checks that the menu row is back and the label shows zero.
     */
    static void closeSearch(Activity a) {
        click(openSearch(a), R.id.search_close_btn);
        idle();
        assertTrue(a.findViewById(R.id.rel_menu).isShown());
        assertEquals("Send Files  (0 )", text(a, R.id.btnMorph1));
    }

    Celeb_AllItemsActivity open() throws Exception {
        return controller(new Intent()).get();
    }

    /** The screen as the home screen opens it, once its tabs have loaded. */
    ActivityController<Celeb_AllItemsActivity> controller(Intent intent) throws Exception {
        // The flags are cleared before the build, so the wait cannot pass on a previous screen's
        // values.
        MediaScanner.imagesLoaded = MediaScanner.songsLoaded = MediaScanner.appListLoaded = false;
        ActivityController<Celeb_AllItemsActivity> c = Robolectric.buildActivity(Celeb_AllItemsActivity.class, intent).setup();
        TestSupport.waitFor("tabs", () -> MediaScanner.imagesLoaded && MediaScanner.songsLoaded && MediaScanner.appListLoaded);
        return c;
    }

    /**
     * Idles, taps the toolbar's search action, and idles again so that the expanded view is ready.
     */
    static SearchView openSearch(Activity a) {
        idle();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        click(search, R.id.search_button);
        idle();
        return search;
    }

    static void tab(Activity a, int i) {
        ((ViewGroup) a.findViewById(R.id.tabHost)).getChildAt(i).performClick();
        idle();
    }

    /**
     * Only visible rows have child views, so the position is offset by the first visible one;
     * idling first lets the list lay out.
     */
    static View row(AbsListView list, int position) {
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> sel() {
        return MediaScanner.selectedPaths;
    }

    static String day(File f) {
        return DateFormat.getDateInstance().format(new Date(f.lastModified()));
    }

    static HashSet<String> paths(File... files) {
        HashSet<String> set = new HashSet<>();
        for (File f : files) {
            set.add(f.getPath());
        }
        return set;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused looper's clock, running any delayed posts that fall within that span.
     */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Writes a 100-byte file whose modification time is twelve hours after its taken time, and
     * adds a row with that time and bucket.
     */
    File photo(String path, String bucket, long time) throws Exception {
        File f = write(new File(ext, path), 100);
        f.setLastModified(time + 12 * 3_600_000L);
        FakeMediaStore.images.add(FakeMediaStore.row("_data", f.getPath(), "_display_name", f.getName(),
                "bucket_display_name", bucket, "datetaken", time));
        return f;
    }

    File song(long id, String title, long album) throws Exception {
        // Writes a 3000-byte file named after the id and adds a row whose album name is A +
        // album/10, so 20 gives A2.
        File f = write(new File(ext, "Music/" + id + ".mp3"), 3000);
        FakeMediaStore.audio.add(FakeMediaStore.row("_id", id, "title", title, "album", "A" + album / 10,
                "artist", "X", "track", (int) id, "_data", f.getPath(), "album_id", album));
        return f;
    }

}
