/*
 * Runs an HTTP server that serves the file paths given in the intent extra "files" on the port in
 * "port" (default 55221), holding a partial wake lock so the CPU keeps running while it serves.
 * onCreate acquires the lock, creates the WiFi monitor, starts the server on a worker thread and
 * registers the monitor. onResume registers the monitor again, and onDestroy stops the server,
 * releases the lock if it is still held and unregisters the monitor. All of the server and WiFi
 * callbacks are empty, so the screen reacts only to a failed start.
 */
package miroza.switchmobile.filetransfer.datasmartswitch.activities;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

import java.io.IOException;
import java.util.List;

import unnamed.HttpServer;
import unnamed.ServerListener;
import unnamed.WifiMonitor;

public class Celeb_BrowserShare extends AppCompatActivity implements WifiMonitor.Listener {
    String logTag = "BrowserActivity";
    private PowerManager.WakeLock wakeLock;
    private HttpServer httpServer;
    private WifiMonitor wifiMonitor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.celeb_activity_browser_share);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // A partial lock keeps the CPU running while the screen may turn off; the tag only
            // names it for the system.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        }
        wakeLock.acquire();
        wifiMonitor = new WifiMonitor(this, this);
        startServer(
                getIntent().getStringArrayExtra("files"),
                getIntent().getIntExtra("port", 55221),
                "name");
        wifiMonitor.register();
    }

    private void startServer(String[] files, int port, String nickname) {
        // The listener receives request, download, upload and error events, but every handler here
        // is empty, so transfers run without any change to the screen.
        httpServer = new HttpServer(this, new ServerListener() {
            @Override
            public void onRequest(String message, String remoteAddr) {
            }

            @Override
            public void onDownload(final String fileName, final String fileSize, long totalSize, String remoteAddr, final long downloadSize, int count) {
            }

            @Override
            public void onUpload(String fileName, String size, String remoteStr) {
            }

            @Override
            public void onError(String message, String uri) {
            }
        }, files);

        // start() runs off the main thread. On an IOException, e.g. the port already in use, the
        // user is told and the activity closes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    httpServer.start();
                    // Reports the port and address the server actually bound to.
                    Log.d(logTag, "**** Server started success****port: " + httpServer.getPort() + ", " + httpServer.getAddress());
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Celeb_BrowserShare.this, "Could not start sharing", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        }).start();

    }

    @Override
    public void onWifiStateChanged(int state) {
    }

    @Override
    public void onWifiRssiChanged(int rssi, int level) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionChanged(NetworkInfo networkInfo, WifiInfo wifiInfo) {
    }


    @Override
    public void onSupplicantChanged(SupplicantState state, int error) {
    }

    @Override
    public void onScanResults(List<ScanResult> scanResults) {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the server only if it got as far as running; a failed start has already finished
        // the activity.
        if (httpServer != null && httpServer.isRunning())
            httpServer.stop();
        if (wakeLock.isHeld())
            wakeLock.release();
        // Undoes the registrations from onCreate and onResume.
        wifiMonitor.unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Released only on the stop before leaving: with the screen off or another app in front,
        // it stays held so the server goes on answering. onDestroy checks isHeld before releasing.
        if (isFinishing() && wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first resume registers the monitor a second time.
        wifiMonitor.register();
    }


}
