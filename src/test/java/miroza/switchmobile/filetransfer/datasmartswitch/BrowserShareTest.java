/*
 * Drives the sender screen into the share-by-browser screen with Robolectric, then fetches pages
 * from the real HTTP server that screen starts on port 55221. The first test checks that the
 * intent carries the selected paths in order. It also checks that the index links download
 * byte-identical copies and that other paths get 404. The second test stops and restarts the
 * activity to show that the wake lock survives stop(). Destroying the screen must free the port,
 * release the lock and leave no RSSI receiver registered.
 */
package miroza.switchmobile.filetransfer.datasmartswitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_BrowserShare;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_SenderActivity;

/** Share-by-browser serves the selected files over HTTP on port 55221 until left. */
@RunWith(RobolectricTestRunner.class)
public class BrowserShareTest {
    /**
     * Kept in fields so tearDown can destroy whatever a failed test left running.
     */
    private ActivityController<Celeb_SenderActivity> sender;
    private ActivityController<Celeb_BrowserShare> browser;

    @Before
    public void setUp() {
        // Clears the state SendTest keeps between tests, so selections and scan results do not
        // carry over from a previous test.
        SendTest.resetSharedState();
    }

    @After
    public void tearDown() throws Exception {
        if (browser != null) {
            browser.destroy();
            // The port must be free after destroy, or the next test's server could not bind it.
            ReceiveTest.assertPortFree(55221);
        }
        if (sender != null) {
            sender.destroy();
        }
    }

    /** GETs a path of the server on 127.0.0.1:55221: the status, then the body. */
    private static Object[] get(String path) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:55221" + path).openConnection();
        // A server that accepts the connection but never answers fails the test after 10 seconds
        // instead of hanging it.
        http.setReadTimeout(10000);
        try {
            int status = http.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // For statuses of 400 and above, HttpURLConnection throws from getInputStream, so the
            // body is read from the error stream.
            try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
                in.transferTo(body);
            }
            return new Object[] {status, body.toByteArray()};
        } finally {
            http.disconnect();
        }
    }

    private static void waitForServer() throws Exception {
        TestSupport.waitFor("the server", () -> {
            try {
                return (Integer) get("/")[0] == 200;
            } catch (IOException notYet) {
                return false;
            }
        });
    }

    /** The sender screen with no receiver found, its share-by-browser button pressed. */
    private Intent shareByBrowser() {
        sender = Robolectric.buildActivity(Celeb_SenderActivity.class).setup();
        // The scan finds only a network without the receiver prefix, so no receiver is offered and
        // the browser path is taken.
        SendTest.scanFinds("HomeNet");
        sender.get().findViewById(R.id.share_by_browser).performClick();
        // The click starts an activity without running it. Its intent is returned so each test can
        // build the browser screen from it.
        return shadowOf(sender.get()).getNextStartedActivity();
    }

    @Test
    public void servesTheSelectedFilesUntilLeft() throws Exception {
        // Two files of 3000 and 70000 bytes. Their paths must appear in the "files" extra in
        // selection order.
        List<File> files = SendTest.select("one.jpg", 3000, "two.pdf", 70000);
        Intent share = shareByBrowser();
        assertEquals(Celeb_BrowserShare.class.getName(), share.getComponent().getClassName());
        assertArrayEquals(new String[] {files.get(0).getPath(), files.get(1).getPath()},
                share.getStringArrayExtra("files"));

        browser = Robolectric.buildActivity(Celeb_BrowserShare.class, share).setup();
        // The lock the browser screen acquired during setup. Its held state is checked before and
        // after destroy.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        waitForServer();
        String index = new String((byte[]) get("/")[1], StandardCharsets.UTF_8);
        // Group 1 is the link target and group 2 the file name shown in the index.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">([^<]+)</a>").matcher(index);
        int served = 0;
        while (link.find()) {
            // Chooses the expected file by the link text, so the test does not depend on the order
            // of links in the index.
            File file = files.get(link.group(2).equals("one.jpg") ? 0 : 1);
            assertEquals(file.getName(), link.group(2));
            Object[] download = get(link.group(1));
            assertEquals(200, download[0]);
            assertArrayEquals(Files.readAllBytes(file.toPath()), (byte[]) download[1]);
            served++;
        }
        // Exactly two links are expected, one for each selected file.
        assertEquals(2, served);
        // Neither an unlisted /file path nor a file's raw storage path is served; each gets 404.
        assertEquals(404, get("/file/2")[0]);
        assertEquals(404, get(files.get(0).getPath())[0]);

        browser.destroy();
        browser = null;
        ReceiveTest.assertPortFree(55221);
        assertFalse(lock.isHeld());
    }

    @Test
    public void goesOnServingWithTheScreenOffAndLetsAllGoWhenLeft() throws Exception {
        SendTest.select("one.jpg", 3000);
        browser = Robolectric.buildActivity(Celeb_BrowserShare.class, shareByBrowser()).setup();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // Stopping the activity stands in for the screen turning off. The lock stays held and the
        // server must still answer.
        browser.pause().stop();
        assertTrue(lock.isHeld());
        waitForServer();
        browser.restart().start().resume();

        browser.destroy();
        browser = null;
        assertFalse(lock.isHeld());
        // No receiver for RSSI broadcasts is left once the screen is gone, so its Wi-Fi monitoring
        // was unregistered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(WifiManager.RSSI_CHANGED_ACTION)).isEmpty());
    }
}
