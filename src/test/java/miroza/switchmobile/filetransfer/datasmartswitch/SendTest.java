/*
 * Drives the sender screen under Robolectric through the shadowed WifiManager and
 * ConnectivityManager. select writes real files into the shared selection, scanFinds feeds and
 * broadcasts scan results, and connectedTo reports a joined Wi-Fi network whose gateway is
 * loopback. The screens keep their selection and progress in static fields, so setUp clears them
 * before every test, and tearDown destroys any activity a test opened so the receive port is free
 * again. Tests that need a peer either open the receive screen through ReceiveTest or bind their
 * own ServerSocket on port 49153. Because the transfer completes asynchronously, they then poll a
 * condition with TestSupport.waitFor.
 */
package miroza.switchmobile.filetransfer.datasmartswitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_AllItemsActivity;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_SenderActivity;
import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_ReceivingActivityActual;
import unnamed.ApkInfo;
import unnamed.AppEntry2;
import unnamed.FileReceiver;
import unnamed.MediaFileScanner;
import unnamed.MediaScanner;
import unnamed.ReceiverItemBuilder;
import unnamed.SendProgress;
import unnamed.SenderItemBuilder;
import unnamed.WifiConnector;

/** The sender screen finds receivers' hotspots, joins one and sends the selection. */
@RunWith(RobolectricTestRunner.class)
public class SendTest {
    /**
     * Kept in a field so tearDown can destroy the screen; it stays null when a test opened none or
     * already destroyed it itself.
     */
    private ActivityController<Celeb_SenderActivity> sender;
    private ActivityController<Celeb_ReceivingActivityActual> receiver;

    /** Clears the shared selection and transfer state the screens keep in statics. */
    static void resetSharedState() {
        Celeb_AllItemsActivity.selectedFiles.clear();
        Celeb_AllItemsActivity.launchingSender = false;
        MediaScanner.selectedPaths.clear();
        MediaScanner.scannedItems = new ArrayList<>();
        MediaFileScanner.sendingAgain = false;
        SenderItemBuilder.items = new ArrayList<>();
        ReceiverItemBuilder.items.clear();
        WifiConnector.networks = new ArrayList<>();
        WifiConnector.connectedSsid = null;
        WifiConnector.active = false;
        SendProgress.running = false;
        SendProgress.totalBytesSent = 0;
        SendProgress.bytesTotal = 0;
        ApkInfo.setSelectedSize(0);
        FileReceiver.totalBytesReceived = 0;
        FileReceiver.chunkBytesReceived = 0;
    }

    /** Puts files of these names and sizes into the shared selection, as the pick screens do. */
    static List<File> select(Object... namesAndSizes) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("picked");
        List<File> files = new ArrayList<>();
        for (int i = 0; i < namesAndSizes.length; i += 2) {
            File file = new File(dir, (String) namesAndSizes[i]);
            Files.write(file.toPath(), ReceiveTest.bytes((Integer) namesAndSizes[i + 1], i));
            files.add(file);
            MediaScanner.selectedPaths.add(file.getPath());
            // The running total is taken from file.length() after the write, so it equals the
            // bytes actually on disk.
            ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + file.length());
        }
        // Added after the loop, so the file list and the path set end up holding the same files.
        Celeb_AllItemsActivity.selectedFiles.addAll(files);
        return files;
    }

    /**
     * The scan helpers and the join assertions all go through the shadow of this one system
     * service.
     */
    static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The device reports a finished scan that saw these networks. */
    static void scanFinds(String... ssids) {
        // Results are set before the broadcast so that the screen reads the new list; idling the
        // main looper delivers the broadcast before the helper returns, letting callers assert
        // straight after.
        shadowOf(wifi()).setScanResults(networks(ssids));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only SSID is filled in; every other ScanResult field keeps its default value.
     */
    static List<ScanResult> networks(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            results.add(result);
        }
        return results;
    }

    /** The device reports being connected to this network, whose gateway is 127.0.0.1. */
    static void connectedTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds addresses as little-endian ints, so the low byte 0x7F is the first octet;
        // this points the sender at the local host, where the test's listener or receive screen
        // accepts.
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi()).setDhcpInfo(dhcp);
        // The same connected NetworkInfo is set on ConnectivityManager and sent as the broadcast
        // extra, so both sources the screen may check agree.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        // Shared state is cleared before storage is set up, so select in the test writes into
        // fresh state.
        resetSharedState();
        TestSupport.useSharedStorage();
    }

    @After
    public void tearDown() throws Exception {
        if (sender != null) {
            sender.destroy();
        }
        if (receiver != null) {
            receiver.destroy();
            // Checked only after the receive screen is destroyed: a socket left bound on this port
            // would make later tests that bind it fail.
            ReceiveTest.assertPortFree(49153);
        }
    }

    @Test
    public void findsReceiverHotspotsOrOffersRetryAndBrowser() throws Exception {
        // Two files are selected so that the back-press assertions at the end have a selection and
        // a size to clear.
        select("a.jpg", 10, "b.mp3", 20);
        sender = Robolectric.buildActivity(Celeb_SenderActivity.class).setup();
        Celeb_SenderActivity activity = sender.get();
        View radar = activity.findViewById(R.id.searchingradarView);
        shadowOf(radar).clearWasInvalidated();
        // Advancing the main looper by 10 ms must redraw the radar, which shows that its animation
        // is driven by that looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(shadowOf(radar).wasInvalidated());

        // Only the network matching the receiver pattern fills the slot; HomeNet is ignored.
        scanFinds("HomeNet", "ShareAll_x");
        TextView slot = activity.findViewById(R.id.tvfoundDevice);
        assertEquals("ShareAll_x", slot.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.foundDevice).getVisibility());

        // A finished scan without any receiver network switches the screen to its failure state:
        // status text, Retry, browser option, and a hidden radar.
        scanFinds("HomeNet");
        TextView status = activity.findViewById(R.id.searchingreceviers);
        assertEquals("No receiver found", status.getText().toString());
        View retry = activity.findViewById(R.id.button_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_by_browser).getVisibility());
        assertEquals(View.INVISIBLE, radar.getVisibility());

        // Share by browser and back; Retry scans at once and the device's scan now sees a receiver.
        activity.findViewById(R.id.share_by_browser).performClick();
        // Pausing and resuming mimics returning from the browser; the results are set before Retry
        // so that the immediate rescan already sees ShareAll_y.
        sender.pause().resume();
        shadowOf(wifi()).setScanResults(networks("ShareAll_y"));
        retry.performClick();
        assertEquals(View.VISIBLE, radar.getVisibility());
        assertEquals(activity.getString(R.string.searching), status.getText().toString());
        // Polled, because the slot updates only after the rescan result arrives.
        TestSupport.waitFor("a rescan", () -> "ShareAll_y".equals(slot.getText().toString()));

        // Leaving the screen must drop the whole selection, zero the selected size and stop
        // WifiConnector.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(Celeb_AllItemsActivity.selectedFiles.isEmpty());
        assertTrue(MediaScanner.selectedPaths.isEmpty());
        assertEquals(0, ApkInfo.getSelectedSize());
        assertFalse(WifiConnector.active);
    }

    @Test
    public void sendsEverySelectedFileToTheReceiveScreen() throws Exception {
        receiver = ReceiveTest.openReceiver();
        // The sizes add up to 120000, which is the totalBytesSent checked after the transfer.
        List<File> files = select("send_a.jpg", 70000, "send_b.mp3", 50000);
        sender = Robolectric.buildActivity(Celeb_SenderActivity.class).setup();
        Celeb_SenderActivity activity = sender.get();
        scanFinds("ShareAll_x");

        activity.findViewById(R.id.foundDevice).performClick();
        // WifiConfiguration stores SSIDs wrapped in quotes, so the joined network is compared as
        // "\"ShareAll_x\"".
        int joined = shadowOf(wifi()).getLastEnabledNetwork().first;
        assertEquals("\"ShareAll_x\"", shadowOf(wifi()).getWifiConfiguration(joined).SSID);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progresWheel).getVisibility());

        // The connected report is what starts the send; clicking the slot only joins the network.
        connectedTo("ShareAll_x");
        View again = activity.findViewById(R.id.btn_sendfilesagain);
        ListView received = receiver.get().findViewById(R.id.listView);
        // Both conditions are needed: the button shows the sender finished, and a count of 2 shows
        // the receive screen listed both files.
        TestSupport.waitFor("the transfer", () -> again.getVisibility() == View.VISIBLE
                && received.getAdapter().getCount() == 2);
        // The receiver saves into SHAREALL on external storage; each file is compared byte for
        // byte with its source.
        File share = new File(Environment.getExternalStorageDirectory(), "SHAREALL");
        for (File file : files) {
            assertArrayEquals(Files.readAllBytes(file.toPath()),
                    Files.readAllBytes(new File(share, file.getName()).toPath()));
        }
        ListView list = activity.findViewById(R.id.listView);
        Set<String> listed = new HashSet<>();
        // getView builds each row so its name text can be read; a Set makes the check ignore the
        // order in which the files were sent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listed.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView1))
                    .getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("send_a.jpg", "send_b.mp3")), listed);
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_total)).getProgress());
        assertTrue(activity.findViewById(R.id.size_progress).isShown());
        TextView current = activity.findViewById(R.id.item_name_progress);
        assertTrue(current.isShown());
        // After the transfer, the current-item label holds the last file sent.
        assertEquals("send_b.mp3", current.getText().toString());
        assertEquals(120000, SendProgress.totalBytesSent);

        // Send again opens the item pick screen and resets both the selection and the byte
        // counter.
        again.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Celeb_AllItemsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Celeb_AllItemsActivity.selectedFiles.isEmpty());
        assertEquals(0, SendProgress.totalBytesSent);
    }

    @Test
    public void aRepeatedConnectedReportDoesNotSendAgain() throws Exception {
        receiver = ReceiveTest.openReceiver();
        List<File> files = select("again.png", 3000, "deleted.png", 10);
        sender = Robolectric.buildActivity(Celeb_SenderActivity.class).setup();
        // Deleted after the sender opened, so one selected path no longer exists when the send
        // starts; the test only requires the send to finish.
        assertTrue(files.get(1).delete());
        scanFinds("ShareAll_x");
        sender.get().findViewById(R.id.foundDevice).performClick();
        connectedTo("ShareAll_x");
        View again = sender.get().findViewById(R.id.btn_sendfilesagain);
        // Waits until the send has finished, so the repeated report below cannot overlap the first
        // transfer.
        TestSupport.waitFor("the transfer", () -> again.getVisibility() == View.VISIBLE && !SendProgress.running);

        // The receive screen is left; a plain listener now sees whether the files are sent again.
        receiver.destroy();
        receiver = null;
        ReceiveTest.assertPortFree(49153);
        // Bound only after the receive screen has released the port; any connection within 2
        // seconds of the second report means the selection was resent.
        try (ServerSocket listener = new ServerSocket(49153)) {
            listener.setSoTimeout(2000);
            connectedTo("ShareAll_x");
            try (Socket resent = listener.accept()) {
                fail("the selection was sent again");
            } catch (SocketTimeoutException expected) {
                // nothing was sent
            }
        }
        // The finished state must survive the repeated report.
        assertEquals(View.VISIBLE, again.getVisibility());
    }

    @Test
    public void nothingIsListedAsSentToAnUnreachableReceiver() throws Exception {
        select("lost.png", 10);
        sender = Robolectric.buildActivity(Celeb_SenderActivity.class).setup();
        scanFinds("ShareAll_x");
        sender.get().findViewById(R.id.foundDevice).performClick();
        connectedTo("ShareAll_x");
        View again = sender.get().findViewById(R.id.btn_sendfilesagain);
        TestSupport.waitFor("the attempt", () -> again.getVisibility() == View.VISIBLE && !SendProgress.running);
        assertTrue(SenderItemBuilder.items.isEmpty());
    }

    @Test
    public void anUnreadableApkAndAnAacSongAreSentAndListed() throws Exception {
        receiver = ReceiveTest.openReceiver();
        List<File> files = select("base.apk", 3000, "song.aac", 2000);
        sender = Robolectric.buildActivity(Celeb_SenderActivity.class).setup();
        scanFinds("ShareAll_x");
        sender.get().findViewById(R.id.foundDevice).performClick();
        connectedTo("ShareAll_x");
        // Waits on the receiver's list rather than the button, because this check is about both
        // files being recorded on arrival.
        TestSupport.waitFor("both files listed as received", () -> !SendProgress.running
                && names(ReceiverItemBuilder.items).containsAll(Arrays.asList("base.apk", "song.aac")));
        File share = new File(Environment.getExternalStorageDirectory(), "SHAREALL");
        for (File file : files) {
            assertArrayEquals(Files.readAllBytes(file.toPath()),
                    Files.readAllBytes(new File(share, file.getName()).toPath()));
        }
        // The sender's list must also include the audio file, not only the receiver's.
        assertTrue("song.aac listed as sent", names(SenderItemBuilder.items).contains("song.aac"));
    }

    @Test
    public void slotsOfNetworksNoLongerFoundAreHidden() throws Exception {
        sender = Robolectric.buildActivity(Celeb_SenderActivity.class).setup();
        scanFinds("ShareAll_a", "ShareAll_b", "ShareAll_c");
        scanFinds("ShareAll_a");
        assertEquals(View.INVISIBLE, sender.get().findViewById(R.id.foundDevice2).getVisibility());
        assertEquals(View.INVISIBLE, sender.get().findViewById(R.id.foundDevice3).getVisibility());
    }

    @Test
    public void sendAgainSendsTheNextSelectionOnceHoweverOftenResumed() throws Exception {
        try (ServerSocket listener = new ServerSocket(49153)) {
            listener.setSoTimeout(2000);
            select("first.png", 10);
            sender = Robolectric.buildActivity(Celeb_SenderActivity.class).setup();
            scanFinds("ShareAll_x");
            sender.get().findViewById(R.id.foundDevice).performClick();
            connectedTo("ShareAll_x");
            // The first connection is accepted and closed at once; this test counts connections
            // and does not read their content.
            listener.accept().close();
            View again = sender.get().findViewById(R.id.btn_sendfilesagain);
            TestSupport.waitFor("the first send", () -> again.getVisibility() == View.VISIBLE && !SendProgress.running);

            again.performClick();
            // A new selection made after Send again, as the pick screen would do it.
            select("second.png", 20);
            // Back from the selection screen, then the screen turned off and on again.
            sender.pause().stop().restart().start().resume();
            sender.pause().stop().restart().start().resume();
            // One connected report must give exactly one connection; a second accept within the
            // 2-second timeout fails the test.
            connectedTo("ShareAll_x");
            listener.accept().close();
            try (Socket twice = listener.accept()) {
                fail("a file was sent twice");
            } catch (SocketTimeoutException expected) {
                // sent once
            }
        }
    }

    @Test
    public void aSenderOpenedWhileSendingAgainIsSetSendsAndCloses() throws Exception {
        receiver = ReceiveTest.openReceiver();
        select("late.png", 10);
        // Set before the activity is built, so the screen sees the flag from its first lifecycle
        // call.
        MediaFileScanner.sendingAgain = true;
        sender = Robolectric.buildActivity(Celeb_SenderActivity.class).setup();
        scanFinds("ShareAll_x");
        sender.get().findViewById(R.id.foundDevice).performClick();
        connectedTo("ShareAll_x");
        ListView received = receiver.get().findViewById(R.id.listView);
        TestSupport.waitFor("the transfer", () -> received.getAdapter().getCount() == 1 && !SendProgress.running);
        // Destroyed and cleared here, so tearDown does not destroy it a second time.
        sender.destroy();
        sender = null;
    }

    /**
     * getPackageName holds the file name for these entries, as the assertions that use this helper
     * rely on; the Set drops duplicates and order.
     */
    private static Set<String> names(List<AppEntry2> items) {
        Set<String> names = new HashSet<>();
        for (AppEntry2 item : items) {
            names.add(item.getPackageName());
        }
        return names;
    }
}
