/*
 * Relays Wi-Fi broadcasts to a Listener, but only after register() has been called; the
 * constructor registers nothing. A single receiver handles five actions. A Wi-Fi state change is
 * reported through three callbacks. A network state change is turned into connected or
 * disconnected callbacks, plus the current WifiInfo. Scan results are passed on unfiltered.
 * register() and unregister() are idempotent and share the registered flag with each other.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the Wi-Fi broadcasts (state, signal, network state, supplicant state and scan results)
 * to a listener between register() and unregister(). Callbacks arrive on the main thread.
 */
public class WifiMonitor {

    private Context context;
    private Listener listener;
    private WifiManager wifiManager;
    /**
     * Makes a repeated register() return early, so the receiver is never added twice, and makes
     * unregister() safe to call when not registered.
     */
    private boolean registered = false;

    public interface Listener {
        void onWifiStateChanged(int state);

        void onWifiRssiChanged(int rssi, int level);

        void onNetworkChanged(NetworkInfo info);

        void onConnected();

        void onDisconnected();

        void onConnectionChanged(NetworkInfo networkInfo, WifiInfo wifiInfo);

        void onSupplicantChanged(SupplicantState state, int error);

        void onScanResults(List<ScanResult> scanResults);

        void onEnabledChanged(boolean enabled);

        void onStateChanged(int state);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    listener.onWifiStateChanged(state);
                    // The same state goes to onWifiStateChanged and onStateChanged in that order,
                    // then enabled is derived from it. Only WIFI_STATE_ENABLED reports true.
                    listener.onStateChanged(state);
                    listener.onEnabledChanged(state == WifiManager.WIFI_STATE_ENABLED);
                } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                    // -127 is what WifiInfo uses for "no signal".
                    int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -127);
                    // Both the raw dBm value and a level from 0 to 4 are sent. The no-signal
                    // default of -127 gives level 0.
                    listener.onWifiRssiChanged(rssi, WifiManager.calculateSignalLevel(rssi, 5));
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // onNetworkChanged is called even when the extra is null.
                    listener.onNetworkChanged(info);
                    if (info != null) {
                        // CONNECTED leads to onConnected and DISCONNECTED to onDisconnected.
                        // Intermediate states such as CONNECTING or SUSPENDED trigger neither.
                        if (info.isConnected()) {
                            listener.onConnected();
                        } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                            listener.onDisconnected();
                        }
                    }
                    // This is called for every network broadcast, including a null or disconnected
                    // NetworkInfo. The WifiInfo is read fresh from WifiManager at that moment.
                    listener.onConnectionChanged(info, wifiManager.getConnectionInfo());
                } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                    SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    listener.onSupplicantChanged(state, intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1));
                } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    List<ScanResult> results = wifiManager.getScanResults();
                    // A null scan list is replaced by an empty list, so listeners never receive
                    // null here.
                    listener.onScanResults(results != null ? results : new ArrayList<ScanResult>());
                }
            } catch (Exception e) {
                // Listener exceptions are printed and swallowed, so the receiver keeps working for
                // later broadcasts.
                e.printStackTrace();
            }
        }
    };

    public WifiMonitor(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        // The application context's WifiManager is used, so the monitor does not tie the service
        // to an activity context.
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    /**
     * Unregisters the receiver from the context it was registered on. Does nothing when this
     * monitor is not registered.
     */
    public void unregister(Context context) {
        if (!registered) {
            return;
        }
        // The flag is cleared first, so a failing unregisterReceiver is not retried on the next
        // call.
        registered = false;
        try {
            this.context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
