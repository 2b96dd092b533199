/*
 * Drives Celeb_ReceivingActivityActual as a real TCP receiver on the loopback address.
 * openReceiver builds the screen and broadcasts the access point state change. send writes a
 * header of name: value lines, then an empty line and the body, in one write, and then reads until
 * the receiver closes the connection. After that the tests check the stored file, the SmsDatabase
 * record, the progress bar, the received list, and any toast or dialog. setUp resets the static
 * byte counters and item lists, which outlive each screen. tearDown destroys any screen a test
 * left open so that the next test can bind the port again.
 */
package miroza.switchmobile.filetransfer.datasmartswitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.skyfishjy.library.RippleBackground;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_ReceivingActivityActual;
import unnamed.FileReceiver;
import unnamed.ReceiverItemBuilder;
import unnamed.SmsDatabase;

/** The receive screen's hotspot, FileReceiver on port 49153 and the received list. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
    /**
     * Directory the receiver stores into, prepared by TestSupport; tests compare stored files
     * against paths under it.
     */
    private File share;
    /**
     * The open receive screen, or null once it has been left; tearDown uses the null check so that
     * no screen is destroyed twice.
     */
    private ActivityController<Celeb_ReceivingActivityActual> controller;

    @Before
    public void setUp() throws Exception {
        // The byte counters, received items and selection are static, so values from an earlier
        // test would otherwise leak into this one.
        FileReceiver.totalBytesReceived = 0;
        FileReceiver.chunkBytesReceived = 0;
        ReceiverItemBuilder.items.clear();
        Celeb_ReceivingActivityActual.selectedName = null;
        Celeb_ReceivingActivityActual.icon = null;
        share = TestSupport.useSharedStorage();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            leave();
        }
    }

    /** Leaves the receive screen, which must release port 49153. */
    private void leave() {
        controller.destroy();
        // Cleared right after destroy so that tearDown skips a screen the test already left.
        controller = null;
    }

    /** Opens the receive screen and reports its access point enabled, as the device does. */
    static ActivityController<Celeb_ReceivingActivityActual> openReceiver() {
        ActivityController<Celeb_ReceivingActivityActual> controller =
                Robolectric.buildActivity(Celeb_ReceivingActivityActual.class).setup();
        // Idling afterwards delivers this broadcast to the screen on the main looper, which is
        // when the hotspot views are expected to update.
        Intent enabled = new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13);
        controller.get().sendBroadcast(enabled);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Sends one file as a sender does and waits until the receiver has closed the connection. */
    static void send(String name, long size, long total, byte[] body) throws Exception {
        // The header lines end in CRLF and the header ends with an empty line; _msize carries this
        // file's size and _mtptalsize the total passed in.
        send("_id: 7\r\n_mdata: /sdcard/" + name + "\r\n_mtitle: " + name + "\r\n_msize: " + size
                + "\r\n_mtptalsize: " + total + "\r\n\r\n", body);
    }

    static void send(String header, byte[] body) throws Exception {
        // Header and body are joined into one buffer so that they go out in a single write.
        byte[] head = header.getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[head.length + body.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(body, 0, all, head.length, body.length);
        try (Socket socket = new Socket("127.0.0.1", 49153)) {
            // A read that times out throws SocketTimeoutException, which is not a SocketException,
            // so a stuck receiver fails the test instead of hanging it.
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            out.write(all);
            out.flush();
            // Shutting down output signals end of stream, so the receiver sees where the body
            // ends.
            socket.shutdownOutput();
            InputStream in = socket.getInputStream();
            while (in.read() >= 0) {
                // the receiver closes the connection once it is done with the file
            }
        } catch (java.net.SocketException reset) {
            // closed by the receiver before reading everything: also done
        }
        // UI updates that the receiver posts to the main thread run here, before the caller
        // asserts on views or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Byte i is i*31+seed truncated to 8 bits, so seed 1 gives 1, 32, 63, and so on; different
     * seeds give different bodies of the same length.
     */
    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * 31 + seed);
        }
        return b;
    }

    /** Waits until the port can be bound again (a closed listener's port is released shortly after). */
    static void assertPortFree(int port) throws Exception {
        // A ServerSocket binds only when nothing else holds the port, so a BindException means the
        // port is still in use and waitFor polls again.
        TestSupport.waitFor("port " + port + " to be released", () -> {
            try (ServerSocket socket = new ServerSocket(port)) {
                return true;
            } catch (java.net.BindException inUse) {
                return false;
            }
        });
    }

    @Test
    public void storesIncomingFileListsItAndOpensIt() throws Exception {
        controller = openReceiver();
        Celeb_ReceivingActivityActual activity = controller.get();
        // Once the access point state arrives, the ripple animation runs and the hotspot label
        // shows ShareAll_ followed by the device model.
        assertTrue(((RippleBackground) activity.findViewById(R.id.Rcvcontent)).isRippleAnimationRunning());
        assertEquals("ShareAll_" + Build.MODEL,
                ((TextView) activity.findViewById(R.id.tv_hotspot)).getText().toString());

        // A body of 100000 bytes, with size and total both equal to its length.
        byte[] body = bytes(100000, 1);
        send("photo.jpg", body.length, body.length, body);
        File stored = new File(share, "photo.jpg");
        assertArrayEquals(body, Files.readAllBytes(stored.toPath()));
        SmsDatabase db = new SmsDatabase(activity).open();
        // The stored path is recorded in the database, and the total progress reaches 100 for a
        // transfer whose size equals its total.
        assertTrue(db.containsText(stored.getPath()));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_total)).getProgress());
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_items).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
        assertEquals(Uri.fromFile(stored), open.getData());

        // The same name again: the stored file is only touched.
        assertTrue(stored.setLastModified(1000000L));
        send("photo.jpg", 3, 3, "new".getBytes(StandardCharsets.UTF_8));
        assertEquals("File already exist .", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(body, Files.readAllBytes(stored.toPath()));
        // The modification time set before this send has moved forward, while the content is still
        // the first body and the directory still holds one file.
        assertTrue(stored.lastModified() > 1000000L);
        assertEquals(1, share.list().length);

        // A name leading outside SHAREALL is refused.
        send("../x.txt", 3, 3, "bad".getBytes(StandardCharsets.UTF_8));
        // Neither a file next to the share directory nor a record of the escaping path exists.
        assertFalse(new File(share.getParentFile(), "x.txt").exists());
        assertFalse(db.containsText(share.getPath() + "/../x.txt"));
        db.close();

        // A name without an extension is stored as it is.
        send("README", 3, 3, "txt".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(share, "README").isFile());

        leave();
        // Leaving must free the port and set both static byte counters back to zero.
        assertPortFree(49153);
        assertEquals(0, FileReceiver.totalBytesReceived);
        assertEquals(0, FileReceiver.chunkBytesReceived);
    }

    @Test
    public void aFileLargerThanTheFreeSpaceIsRefused() throws Exception {
        controller = openReceiver();
        // Space is shrunk after the screen has opened, so it is the arriving file, at 10 bytes,
        // that meets the shortage.
        TestSupport.leaveNoExternalSpace();
        send("big.mp4", 10, 10, bytes(10, 4));
        assertFalse(new File(share, "big.mp4").exists());
        AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not Enough Space Available!", shadowOf(full).getMessage().toString());
        // Confirming the dialog closes the receive screen.
        full.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void storesFilesUnderTheNameItRecords() throws Exception {
        controller = openReceiver();
        // Header lines ended by bare newlines.
        byte[] body = bytes(5000, 2);
        // With LF-only line endings the header is still parsed, and the body lands under the
        // _mtitle name.
        send("_id: 7\n_mdata: /sdcard/notes.txt\n_mtitle: notes.txt\n_msize: 5000\n_mtptalsize: 5000\n\n", body);
        assertArrayEquals(body, Files.readAllBytes(new File(share, "notes.txt").toPath()));

        // A ':' is dropped from the stored name; the record and the check for an existing file use
        // that name.
        send("plan: v2.txt", 3, 3, "one".getBytes(StandardCharsets.UTF_8));
        // plan: v2.txt is stored as plan v2.txt.
        File stored = new File(share, "plan v2.txt");
        SmsDatabase db = new SmsDatabase(controller.get()).open();
        assertTrue("recorded under the stored name", db.containsText(stored.getPath()));
        db.close();
        send("plan: v2.txt", 3, 3, "two".getBytes(StandardCharsets.UTF_8));
        assertEquals("File already exist .", ShadowToast.getTextOfLatestToast());
        // The repeat is reported as existing, and no numbered copy is created beside it.
        assertFalse(new File(share, "plan v2_1.txt").exists());
    }
}
