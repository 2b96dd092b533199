/*
 * Tracks the receivers' hotspots and joins one of them. The constructor registers one receiver for
 * five Wi-Fi broadcasts. scan() asks for a scan, and the receiver then stores the prefixed
 * networks in the static networks list and passes the rest of the events to the
 * ConnectionListener. connect() adds an open network for a chosen ScanResult. stopDiscovery()
 * mutes only scan results, and release() unregisters the receiver until the next scan() registers
 * it again. The discovering and registered flags are the only state the receiver and the public
 * methods share.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sender side Wi-Fi helper. It scans for the receivers' "ShareAll_" hotspots, joins one of them
 * and reports the Wi-Fi broadcasts to its listener. Broadcast callbacks arrive on the main thread.
 */
public class WifiConnector {

    // The receivers' hotspots are named with this prefix.
    private static final String SSID_PREFIX = "ShareAll_";

    /**
     * The receivers' hotspots found by the last scan.
     */
    public static List<ScanResult> networks = new ArrayList<>();
    public static String connectedSsid;
    public static boolean active;

    private Context context;
    private ConnectionListener listener;
    private WifiManager wifiManager;
    /**
     * Starts true, so scan results that arrive right after construction are reported even before
     * scan() is called.
     */
    private boolean discovering = true;
    /**
     * Guards register and unregister: scan() registers again only after release(), and a second
     * unregister returns early.
     */
    private boolean registered = false;

    public interface ConnectionListener {
        void onScanStarted();

        void onScanResults(List<ScanResult> results);

        void onScanFinished();

        void onNetworkStateChanged(NetworkInfo networkInfo);

        void onConnectionInfo(NetworkInfo networkInfo, WifiInfo wifiInfo);

        void onWifiStateChanged(int state, int previousState);

        void onWifiEnabledChanged(boolean enabled);

        void onSupplicantStateChanged(SupplicantState state, int error);

        /**
         * The signal level from 0 to 4.
         */
        void onRssiChanged(int level);

        void onProgress(int progress);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    // After stopDiscovery() the broadcast is dropped, and networks keeps the list
                    // from the previous scan.
                    if (!discovering) {
                        return;
                    }
                    List<ScanResult> results = wifiManager.getScanResults();
                    // A null list from getScanResults is treated like an empty scan. In that case
                    // networks becomes empty and the listener still gets both callbacks.
                    if (results == null) {
                        results = new ArrayList<>();
                    }
                    List<ScanResult> found = new ArrayList<>();
                    for (ScanResult result : results) {
                        if (result.SSID != null && result.SSID.startsWith(SSID_PREFIX)) {
                            found.add(result);
                        }
                    }
                    // The reference is replaced rather than the old list being cleared. Code that
                    // still holds the previous list keeps a complete snapshot.
                    networks = found;
                    // The listener gets every network found, not only the prefixed ones. The
                    // prefixed subset is read from networks instead.
                    listener.onScanResults(results);
                    listener.onScanFinished();
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    // The extra can be null. onNetworkStateChanged is still called with null, and
                    // the connected check below skips it.
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    listener.onNetworkStateChanged(networkInfo);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // Connection details are sent only once the network reports connected, not
                        // while it is connecting or after it disconnects.
                        listener.onConnectionInfo(networkInfo, wifiManager.getConnectionInfo());
                    }
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    int previous = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    listener.onWifiStateChanged(state, previous);
                    // Only WIFI_STATE_ENABLED counts as enabled. ENABLING, DISABLING and UNKNOWN
                    // all report false.
                    listener.onWifiEnabledChanged(state == WifiManager.WIFI_STATE_ENABLED);
                } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                    SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    listener.onSupplicantStateChanged(state, intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1));
                } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                    // -127 is what WifiInfo uses for "no signal".
                    int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -127);
                    // The no-signal default of -127 is below every level threshold, so it maps to
                    // level 0.
                    listener.onRssiChanged(WifiManager.calculateSignalLevel(rssi, 5));
                }
            } catch (Exception e) {
                // Any exception, including one thrown by the listener, is printed and swallowed,
                // so later broadcasts are still handled.
                e.printStackTrace();
            }
        }
    };

    public WifiConnector(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
        // The service comes from the application context, so the WifiManager does not hold on to
        // an activity passed in as context.
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Registering in the constructor means broadcasts flow as soon as the object exists, with
        // no separate start call.
        register();
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    /**
     * Turns Wi-Fi on if needed and asks for a scan. It may run on a scheduler thread; the results
     * come back through the broadcast, also after stopDiscovery() and release().
     */
    public void scan() {
        try {
            // The flag is set before the scan starts, so the results of this scan pass the check
            // in the receiver.
            discovering = true;
            if (!registered) {
                register();
            }
            if (!wifiManager.isWifiEnabled()) {
                // Enabling is asynchronous, so the scan requested just below may run before Wi-Fi
                // is fully on.
                wifiManager.setWifiEnabled(true);
            }
            wifiManager.startScan();
            listener.onScanStarted();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an open network for the hotspot and asks Wi-Fi to join it. Returns true when the
     * network was added and enabled.
     */
    public boolean connect(ScanResult scanResult, Context context) {
        try {
            WifiConfiguration config = new WifiConfiguration();
            // WifiConfiguration expects an ASCII SSID wrapped in double quotes. For example, the
            // hotspot name X becomes "X" with the quotes included.
            config.SSID = "\"" + scanResult.SSID + "\"";
            // KeyMgmt.NONE describes an open network, which matches the hotspots that have no
            // password.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            int netId = wifiManager.addNetwork(config);
            // addNetwork returns -1 when the network cannot be added. Nothing is enabled in that
            // case.
            if (netId == -1) {
                return false;
            }
            // Passing true disables the other saved networks, so the device tries to join only
            // this one.
            return wifiManager.enableNetwork(netId, true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Later scan results are no longer reported.
     */
    public void stopDiscovery() {
        // Only scan-result broadcasts are muted. Network, state, supplicant and signal events are
        // still reported until release().
        discovering = false;
    }

    public void release() {
        unregister(context);
    }

    /**
     * Unregisters the receiver from the context it was registered on. A second call does nothing.
     */
    public void unregister(Context context) {
        if (!registered) {
            return;
        }
        // The flag is cleared before unregisterReceiver. If that call throws, a later call still
        // returns early instead of trying again.
        registered = false;
        try {
            this.context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }
}
