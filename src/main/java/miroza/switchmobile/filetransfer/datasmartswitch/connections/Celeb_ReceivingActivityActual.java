/*
 * Receives files over a Wi-Fi hotspot that this device hosts. onCreate builds the transfer screen,
 * binds the static items list to a FileListAdapter and asks WifiHotspotManager to start the
 * hotspot; the manager then reports back through the WifiStateListener callbacks below. When
 * onHotspotStateChanged sees the hotspot enabled with a configuration, it shows the SSID and
 * creates the ReceiveListAdapter and FileReceiver, which writes into SHARE_DIR. onDestroy resets
 * FileReceiver's static byte counters, clears ReceiverItemBuilder.items and releases the hotspot
 * manager and the receiver. Several fields are static, so their values are shared by every
 * instance in the process.
 */
package miroza.switchmobile.filetransfer.datasmartswitch.connections;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skyfishjy.library.RippleBackground;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_AllItemsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppEntry2;
import unnamed.FileListAdapter;
import unnamed.FileReceiver;
import unnamed.ReceiveListAdapter;
import unnamed.ReceiverItemBuilder;
import unnamed.WifiHotspotManager;

public class Celeb_ReceivingActivityActual extends Activity implements WifiHotspotManager.WifiStateListener {
  /**
   * Destination folder under the external storage root, handed to FileReceiver; it is computed
   * once, when the class loads.
   */
  private static final String SHARE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "SHAREALL";
  public static String selectedName;
  public static boolean backPressed = false;
  public static boolean transferring;
  /**
   * Static and replaced with a new list on each onCreate, so it holds the list bound to the
   * adapter of the most recently created instance.
   */
  public static ArrayList<AppEntry2> items = null;
  public static Drawable icon = null;
  public ListView listView = null;
  public Context context = null;
  public WifiHotspotManager wifiHelper = null;
  public ProgressBar receivedProgress = null;
  public long totalBytes;
  public FileReceiver transfer;
  public String fileName;
  public FileListAdapter adapter = null;
  public NotificationCompat.Builder notificationBuilder;
  /**
   * Registered in onCreate for the "action_update_receiver" action and unregistered in onDestroy.
   */
  private BroadcastReceiver updateReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      "action_update_receiver".equals(intent.getAction());
    }
  };
  /**
   * Stays null until the first hotspot-enabled callback creates it.
   */
  private ReceiveListAdapter server = null;
  private boolean connected = false;
  public RelativeLayout layoutRoot = null;
  public TextView mainTitle = null;
  public TextView itemNameView = null;
  public ProgressBar totalProgress = null;
  public RippleBackground rippleBackground = null;
  public TextView sizeText = null;
  public TextView sizeProgress = null;
  public Toolbar toolbar = null;
  public TextView totalItemSize = null;
  TextView hotspotText = null;
  public TextView itemSize = null;
  public TextView totalSize = null;
  public Celeb_ReceivingActivityActual activity = null;
  Celeb_AllItemsActivity allItemsActivity;

  public void onResume()
  {
    super.onResume();
    try
    {
      if (this.listView != null) {
        this.listView.invalidateViews();
      }
      // If onCreate threw before the adapter was built, this throws and the catch below only logs
      // it.
      this.adapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    try {
      // permitAll stops StrictMode from flagging disk or network work done on the main thread.
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
      this.activity = this;
      super.onCreate(savedInstanceState);
      // The manager gets this activity both as its Context and as the listener for its state
      // callbacks.
      this.wifiHelper = new WifiHotspotManager(this, this);
      setContentView(R.layout.celeb_transfer_portal);
      this.hotspotText = findViewById(R.id.tv_hotspot);
      this.layoutRoot = findViewById(R.id.mainLayout2);
      this.receivedProgress = findViewById(R.id.received_progress);
      this.totalProgress = findViewById(R.id.pb_total);
      this.itemSize = findViewById(R.id.tv_itemsize);
      this.totalItemSize = findViewById(R.id.tv_totalitemsize);
      this.totalSize = findViewById(R.id.tv_totalSize);
      this.sizeText = findViewById(R.id.sendMb);
      this.listView = findViewById(R.id.listView);

      items = new ArrayList();
      this.adapter = new FileListAdapter(this, items);
      this.listView.setAdapter(this.adapter);


      this.rippleBackground = findViewById(R.id.Rcvcontent);
      this.toolbar = findViewById(R.id.toolbarRcv);

      this.rippleBackground.startRippleAnimation();


      this.connected = this.wifiHelper.isWifiEnabled();
      this.connected = (!this.connected);
      // The result of starting the hotspot comes back later through onHotspotStateChanged, which
      // sets up the receiver.
      this.wifiHelper.startHotspot();
      // Both bars run from 0 to 100, so progress is set as a percentage.
      this.receivedProgress.setMax(100);
      this.totalProgress.setMax(100);
      this.mainTitle = findViewById(R.id.main_title);
      this.itemNameView = findViewById(R.id.item_name_progress);
      this.sizeProgress = findViewById(R.id.size_progress);

      registerReceiver(this.updateReceiver, new IntentFilter("action_update_receiver"));
      allItemsActivity = new Celeb_AllItemsActivity();


      return;
    }catch(Exception e){e.printStackTrace();}
  }

  protected void onDestroy()
  {
    super.onDestroy();
    try{
      // Counters are reset before the receiver is released, so the next transfer screen starts
      // counting from zero.
      resetCounter();
      ReceiverItemBuilder.items.clear();
      unregisterReceiver(this.updateReceiver);
      if (this.wifiHelper != null) this.wifiHelper.release(this);
      this.wifiHelper = null;
      // transfer exists only if onHotspotStateChanged reported an enabled hotspot while this
      // activity was alive.
      this.transfer.release();
      this.transfer = null;
      this.server = null;
      this.notificationBuilder = null;
      if (this.updateReceiver != null) unregisterReceiver(this.updateReceiver);
    }catch (IllegalArgumentException e) {e.printStackTrace();}
    catch (NullPointerException e) {e.printStackTrace();
    }
  }

  public void onBackPressed()
  {
    // Static, so other classes can see that the user left this screen with the back key.
    backPressed = true;
    super.onBackPressed();
    finish();
  }

  public void onSupplicantStateChanged(SupplicantState state, int error)
  {
    try
    {
      // Supplicant and Wi-Fi state changes both just make the manager refresh its own state.
      this.wifiHelper.refreshState();
      return;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onWifiStateChanged(int state, int previousState)
  {
    try {
      this.wifiHelper.refreshState();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onHotspotStateChanged(int state)
  {
    try
    {
      WifiConfiguration hotspotConfig = this.wifiHelper.getHotspotConfiguration();
      // Once the hotspot is up, show its SSID and start listening for incoming files
      if ((state == WifiHotspotManager.STATE_HOTSPOT_ENABLED) && (hotspotConfig != null)) {
        this.hotspotText.setText(hotspotConfig.SSID);
        if (this.server == null) {
          // The null checks mean that repeated enabled callbacks reuse the existing server and
          // receiver, so only one FileReceiver exists per activity.
          this.server = new ReceiveListAdapter(getBaseContext(), null, false);
          if (this.transfer == null)this.transfer = new FileReceiver(getBaseContext(), SHARE_DIR, this.server, this);
        }

        return;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This and the remaining listener callbacks are required by WifiStateListener and do nothing
   * here.
   */
  public void onSignalStrengthChanged(int strength)
  {
  }

  public void onScanTimeout()
  {
  }

  public void onScanStarted()
  {
  }

  public void onNetworkStateChanged(NetworkInfo networkInfo)
  {
  }

  public void onSupplicantConnectionChanged(boolean connected)
  {
  }

  public void onScanResultsAvailable(List<ScanResult> scanResults)
  {
  }

  public void onConnectionChanged(NetworkInfo networkInfo, WifiInfo wifiInfo)
  {
  }

  /**
   * Returns the instance stored in onCreate; it is null until onCreate has run.
   */
  public Celeb_ReceivingActivityActual getActivity() {
    return this.activity;
  }

  public void resetCounter(){
    // The counters are static, so this resets them for every reader in the process.
    FileReceiver.totalBytesReceived = 0L;
    FileReceiver.chunkBytesReceived = 0L;
  }
}
