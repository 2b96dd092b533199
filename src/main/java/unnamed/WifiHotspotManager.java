package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * The app's helper around the device's Wi-Fi and hotspot. It reports the hotspot, Wi-Fi and
 * supplicant broadcasts to its listener and starts or stops the access point through
 * WifiManager's hidden methods.
 */
public class WifiHotspotManager {

    /**
     * WifiManager's hidden WIFI_AP_STATE_ENABLED.
     */
    public static final int STATE_HOTSPOT_ENABLED = 13;

    // WifiManager's hidden WIFI_AP_STATE_CHANGED_ACTION, EXTRA_WIFI_AP_STATE and
    // WIFI_AP_STATE_FAILED.
    private static final String ACTION_HOTSPOT_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static final String EXTRA_HOTSPOT_STATE = "wifi_state";
    private static final int STATE_HOTSPOT_FAILED = 14;

    // Senders look for SSIDs with this prefix.
    private static final String SSID_PREFIX = "ShareAll_";

    private Context context;
    private WifiStateListener listener;
    private WifiManager wifiManager;
    private WifiConfiguration hotspotConfig;
    private boolean registered = false;

    public interface WifiStateListener {
        void onHotspotStateChanged(int state);

        void onWifiStateChanged(int state, int previousState);

        void onSupplicantStateChanged(SupplicantState state, int error);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (ACTION_HOTSPOT_STATE_CHANGED.equals(action)) {
                    listener.onHotspotStateChanged(intent.getIntExtra(EXTRA_HOTSPOT_STATE, STATE_HOTSPOT_FAILED));
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    listener.onWifiStateChanged(
                            intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN),
                            intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
                } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                    SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    listener.onSupplicantStateChanged(state, intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public WifiHotspotManager(Context context, WifiStateListener listener) {
        this.context = context;
        this.listener = listener;
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_HOTSPOT_STATE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * Turns Wi-Fi off and starts an open access point named "ShareAll_" + the device model.
     */
    public void startHotspot() {
        try {
            wifiManager.setWifiEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = SSID_PREFIX + Build.MODEL;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        hotspotConfig = config;

        setHotspotEnabled(config, true);
    }

    public WifiConfiguration getHotspotConfiguration() {
        return hotspotConfig;
    }

    /**
     * Reads the access point state again and reports it to onHotspotStateChanged.
     */
    public void refreshState() {
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            int state = (Integer) method.invoke(wifiManager);
            listener.onHotspotStateChanged(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the receiver from the context it was registered on and stops the access point
     * started by startHotspot. A second call does not unregister again.
     */
    public void release(Context context) {
        if (registered) {
            registered = false;
            try {
                this.context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hotspotConfig != null) {
            setHotspotEnabled(hotspotConfig, false);
        }
    }

    // setWifiApEnabled is hidden, so it is reached by reflection. It does not exist on current
    // Android; the failure is only printed.
    private void setHotspotEnabled(WifiConfiguration config, boolean enabled) {
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
