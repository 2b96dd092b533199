/*
 * Robolectric tests of the received-files history screen. Each test writes files into a fresh
 * folder on external storage with fixed sizes and modification days, opens the activity, and waits
 * for its list adapter. The tests check the row order and formatting, the helper and empty files
 * removed on load, the view intent typed by extension, the delete confirmation dialog, and the
 * single banner ad view.
 */
package miroza.switchmobile.filetransfer.datasmartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_ReceiveFolder;
import unnamed.AdView;

/** SHAREALL's files listed, opened, deleted and cleaned, and the banner on the history screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private File folder;

    @Before
    public void setUp() {
        folder = new File(Environment.getExternalStorageDirectory(), "SHAREALL");
        // mkdirs must create the folder, so each test starts with an empty folder of its own.
        assertTrue(folder.mkdirs());
    }

    @Test
    public void listsNewestFirstOpensByTypeAndCleans() throws Exception {
        File photo = file("photo.jpg", 2048, 1);
        File clip = file("clip.mp4", 3 * 1024 * 1024, 2);
        File song = file("song.mp3", 10, 3);
        // The helper file and the zero-byte file are written only to show they are deleted and
        // left off the list. Five files give three rows.
        File helper = file("zHelo123", 5, 4);
        File empty = file("empty.txt", 0, 5);

        Celeb_ReceiveFolder history = Robolectric.buildActivity(Celeb_ReceiveFolder.class).setup().get();
        ListView list = waitForList(history, 3);
        assertFalse(helper.exists());
        assertFalse(empty.exists());

        // Rows run newest first by modification day: song on day 3, clip on day 2, photo on day 1.
        // Sizes use binary units, so 10 bytes shows as "10.0 B", 2048 as "2.0 KiB" and 3×1024×1024
        // as "3.0 MiB".
        assertRow(list, 0, "song.mp3", "10.0 B", "Jan 03,2021  10:30 AM");
        assertNotNull(((ImageView) row(list, 0).findViewById(R.id.item_icon)).getDrawable());
        assertRow(list, 1, "clip.mp4", "3.0 MiB", "Jan 02,2021  10:30 AM");
        assertRow(list, 2, "photo.jpg", "2.0 KiB", "Jan 01,2021  10:30 AM");

        // The expected MIME type for each row, in row order, taken from the extensions mp3, mp4
        // and jpg.
        String[] types = {"audio/*", "video/*", "image/*"};
        File[] files = {song, clip, photo};
        for (int i = 0; i < 3; i++) {
            shadowOf(list).performItemClick(i);
            Intent open = shadowOf(history).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(types[i], open.getType());
            assertEquals(Uri.fromFile(files[i]), open.getData());
        }

        FrameLayout banner = history.findViewById(R.id.adViewMainActivity);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesFileAndRow() throws Exception {
        File older = file("older.png", 100, 1);
        File newer = file("newer.png", 100, 2);
        Celeb_ReceiveFolder history = Robolectric.buildActivity(Celeb_ReceiveFolder.class).setup().get();
        ListView list = waitForList(history, 2);

        // Row 0 is the newer file. Answering no must keep both the file and its row.
        answer(list, 0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        assertEquals(2, list.getAdapter().getCount());

        answer(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, list.getAdapter().getCount());
        // After the delete, the older file moves up to row 0.
        assertRow(list, 0, "older.png", "100.0 B", "Jan 01,2021  10:30 AM");
    }

    @Test
    public void tappingAReceivedAppOpensItsInstaller() throws Exception {
        File app = file("game.apk", 100, 1);
        Celeb_ReceiveFolder history = Robolectric.buildActivity(Celeb_ReceiveFolder.class).setup().get();
        shadowOf(waitForList(history, 1)).performItemClick(0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
        assertEquals(Uri.fromFile(app), open.getData());
    }

    private void answer(ListView list, int position, int button) {
        row(list, position).findViewById(R.id.delete_hsitory_file).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs the pending main-thread work, so the dialog's handler and the list refresh finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static ListView waitForList(Celeb_ReceiveFolder history, int rows) throws Exception {
        ListView list = history.findViewById(R.id.lvReceivefileitem);
        // The adapter is set after the files are loaded, so the test polls until it appears before
        // counting rows.
        TestSupport.waitFor("the history list", () -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    private static View row(ListView list, int position) {
        // Runs the pending layout, so the list has child views for its rows.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void assertRow(ListView list, int position, String name, String size, String date) {
        View row = row(list, position);
        assertEquals(name, ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals(size, ((TextView) row.findViewById(R.id.app_pkgsize)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.app_pkgdnt)).getText().toString());
    }

    /** A file of the given size, last modified on the given day of January 2021 at 10:30. */
    private File file(String name, int bytes, int day) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        Calendar when = Calendar.getInstance();
        // clear() removes the current time, leaving seconds and milliseconds at zero, so the
        // modification time is exactly 10:30 on the given day.
        when.clear();
        when.set(2021, Calendar.JANUARY, day, 10, 30);
        // setLastModified can fail without throwing, so the result is asserted. The row order
        // depends on these times.
        assertTrue(file.setLastModified(when.getTimeInMillis()));
        return file;
    }
}
