/*
 * Runs the sending side of a Wi-Fi transfer. It loads the files picked in Celeb_AllItemsActivity,
 * scans for nearby networks, lets the user join one, and hands the items to SendProgress aimed at
 * that network's gateway. A scheduled executor calls WifiConnector.scan, and each onScanResults
 * redraws up to three found-device slots from the static WifiConnector.networks. Tapping a slot
 * stops the scanner, connects, and swaps to the transfer layout; onConnectionInfo then binds the
 * progress views and calls sendIfReady. Much of the state is static and shared with other screens,
 * and MediaFileScanner.sendingAgain decides which setup path onCreate and onResume take, while
 * onBackPressed and onDestroy reset it.
 */
package miroza.switchmobile.filetransfer.datasmartswitch.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skyfishjy.library.RippleBackground;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_RadarView;
import miroza.switchmobile.filetransfer.datasmartswitch.util.Celeb_MyApplication;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.MediaFileScanner;
import unnamed.SocketReceiver;
import unnamed.FileUtils;
import unnamed.WifiConnector;
import unnamed.ApkInfo;
import unnamed.AppEntry2;
import unnamed.MediaScanner;
import unnamed.SenderItemBuilder;
import unnamed.SendProgress;

/**
 * Only onScanResults and onConnectionInfo do any work among the listener callbacks. Every other
 * WifiConnector callback, and the SocketReceiver callbacks onInput, onOutput and onProgress, has
 * an empty body, so progress is not shown through them.
 */
public class Celeb_SenderActivity extends AppCompatActivity implements SocketReceiver.Listener, WifiConnector.ConnectionListener
{

    public ImageView centerImage;
    public RelativeLayout mainLayout, oopsLayout;
    public RippleBackground rippleBackground;
    public Drawable defaultIcon = null;
    public Drawable icon;
    public Toolbar toolbar;
    ProgressBar progressWheel;
    public static String defaultName = "NameNotFound";
    public ProgressBar totalProgress,receivedProgress;
    public Button btnRetry,shareToBrowser,btnsend;
    public Celeb_RadarView radarView;
    // Set here too, as onCreate skips its setup on a screen created while sendingAgain is set.
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public TextView mainTitle,retryTxt,searchingSenderstext,foundDevice1,foundDevice2,foundDevice3,foundDevice4,
            itemNameText,sizeProgressTxt,sendingMegabytes;


    /**
     * Self reference set only in onCreate's setup path, so it stays null for a screen created
     * while sendingAgain is set.
     */
    public Celeb_SenderActivity activity;
    public ImageView foundDevice1Img,foundDevice2Img,foundDevice3Img,foundDevice4Img;
    /**
     * Rebuilt for each slot in updateDeviceViews, so it holds only the last set built; the earlier
     * sets keep running on their own once started.
     */
    private AnimatorSet mAnimatorSet;
    private ArrayList mAnimators;
    /**
     * Null until onCreate's setup or onResume's sendingAgain path creates it, and set back to null
     * in onDestroy. The click handlers and the scan task use it directly, so they rely on one of
     * those paths having run.
     */
    public WifiConnector wifiConnector;
    public ListView listView;
    public TextView itemsize,totalItemSizetv,totalSumSizetv;
    // Set here too, like scheduler.
    public SenderItemBuilder itemBuilder = new SenderItemBuilder();

    /**
     * This is a 1-based gate for sendIfReady, which starts a send only while index is at most
     * transferItems.size(). With 3 items, 1 ≤ 3 starts it. onBackPressed sets it to 13, which
     * blocks any later start, and SendFileAgain puts it back to 1.
     */
    public int index = 1;

    /**
     * Filled from Celeb_AllItemsActivity.selectedFiles by loadItems in startScanner and onResume,
     * and passed whole to SendProgress.start.
     */
    public List<ApkInfo> transferItems = new ArrayList<>();
    /**
     * Built only by collectSelectedFiles when browser share is tapped, then passed on as the files
     * extra.
     */
    String[] filePaths;

    /**
     * Set true when a matching network connects; sendIfReady sets it and clears it again itself
     * before starting the send.
     */
    public boolean transferring = false;


    /**
     * Raw list of absolute path strings, cleared and refilled on each collectSelectedFiles call.
     */
    ArrayList pathList = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The whole method sits in one try, so a failure during setup is only printed and the
        // screen can be left without its views or scanner.
        try
        {
            // permitAll turns off every StrictMode check for the main thread. Network or disk
            // calls made on it then raise no violation such as NetworkOnMainThreadException.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            super.onCreate(savedInstanceState);
            // Setup runs only when sendingAgain is not set. Otherwise wifiConnector stays null
            // until onResume creates it, and no scanner is scheduled.
            if (!MediaFileScanner.sendingAgain)
            {
                // This activity is passed as both arguments; it implements
                // WifiConnector.ConnectionListener, whose callbacks follow below.
                wifiConnector = new WifiConnector(this, this);
                activity = this;

                itemBuilder = new SenderItemBuilder();
                // Views are bound before the scanner is scheduled because scan results go straight
                // to updateDeviceViews, which uses those views.
                initViews();
                startScanner();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onRssiChanged(int level)
    {

    }

    @Override
    public void onWifiStateChanged(int state, int previousState)
    {

    }

    @Override
    public void onWifiEnabledChanged(boolean enabled)
    {

    }

    @Override
    public void onSupplicantStateChanged(SupplicantState state, int status)
    {

    }

    @Override
    public void onScanStarted()
    {

    }

    @Override
    public void onScanFinished()
    {

    }

    /**
     * The passed results are ignored, and updateDeviceViews reads WifiConnector.networks instead.
     * The try keeps a redraw failure from escaping the callback.
     */
    @Override
    public void onScanResults(List<ScanResult> results)
    {
        try
        {
            updateDeviceViews();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo networkInfo)
    {

    }

    @Override
    public void onConnectionInfo(NetworkInfo networkInfo, WifiInfo wifiInfo)
    {
        // The SSID is matched by substring, so the quotes Android may put around it do not matter
        // here.
        String ssid = wifiInfo.getSSID();
        // Only a network whose name contains ShareAll_ leads to a send; any other connection is
        // ignored.
        if (ssid.contains("ShareAll_"))
        {
            // Every id here is looked up in the current content view, normally the transfer layout
            // set by a slot tap. An id missing from that layout gives null, and the setters below
            // would then throw.
            totalProgress = findViewById(R.id.pb_total);
            sendingMegabytes = findViewById(R.id.sendMb);

            receivedProgress = findViewById(R.id.received_progress);
            oopsLayout = findViewById(R.id.rel_oops);
            mainTitle = findViewById(R.id.main_title);
            itemNameText = findViewById(R.id.item_name_progress);
            btnsend = findViewById(R.id.btn_sendfilesagain);
            sizeProgressTxt = findViewById(R.id.size_progress);
            rippleBackground = findViewById(R.id.Rcvcontent);

            mainLayout = findViewById(R.id.mainLayout2);
            toolbar = findViewById(R.id.toolbarRcv);

            itemsize = findViewById(R.id.tv_itemsize);
            totalItemSizetv = findViewById(R.id.tv_totalitemsize);
            totalSumSizetv = findViewById(R.id.tv_totalSize);


            mainTitle.setText("");
            // Both bars run on a 0 to 100 scale, so whatever drives them is expected to report
            // percentages.
            receivedProgress.setMax(100);
            totalProgress.setMax(100);
            mainLayout.setBackgroundResource(0);
            rippleBackground.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            receivedProgress.setVisibility(View.VISIBLE);

            // Marks a transfer as under way before sendIfReady, which sets this flag again and
            // clears it.
            transferring = true;


            progressWheel = findViewById(R.id.progresWheel);
            progressWheel.setVisibility(View.GONE);

            // This runs on every matching connection callback; whether a send starts depends only
            // on index and the item count.
            sendIfReady();
        }
    }

    /**
     * Replaces the content view with the searching layout and binds its views and click handlers
     * anew. onResume can therefore call it again to return from the transfer layout to the search
     * screen. It starts the radar but schedules no scan; startScanner and the retry button do
     * that.
     */
    public void initViews()
    {

        setContentView(R.layout.celeb_animation_main);

        Celeb_MyApplication.loadBannerAd(this,findViewById(R.id.adViewMainActivity),1);

        radarView = findViewById(R.id.searchingradarView);
        btnRetry = findViewById(R.id.button_retry);
        shareToBrowser = findViewById(R.id.share_by_browser);
        centerImage = findViewById(R.id.centerImage_main);
        retryTxt = findViewById(R.id.retry_txt);
        searchingSenderstext = findViewById(R.id.searchingreceviers);
        foundDevice1Img = findViewById(R.id.foundDevice);
        foundDevice2Img = findViewById(R.id.foundDevice2);
        foundDevice3Img = findViewById(R.id.foundDevice3);
        foundDevice4Img = findViewById(R.id.foundDevice4);
        foundDevice1 = findViewById(R.id.tvfoundDevice);
        foundDevice2 = findViewById(R.id.textViewfoundDevice2);
        foundDevice3 = findViewById(R.id.textViewfoundDevice3);
        foundDevice4 = findViewById(R.id.textViewfoundDevice4);

        radarView.start();

        shareToBrowser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The paths are gathered, the scheduler is stopped, and discovery is stopped and
                // release called on the connector before the browser share screen opens. As a
                // result, no further scans are started from this screen.
                collectSelectedFiles();
                scheduler.shutdownNow();
                wifiConnector.stopDiscovery();
                wifiConnector.release();

                Intent senderIntent = new Intent(getApplicationContext(), Celeb_BrowserShare.class);
                // filePaths is the array collectSelectedFiles has just built from the current
                // selection.
                senderIntent.putExtra("files", filePaths);
                senderIntent.putExtra("sender_name", "Robin");
                startActivity(senderIntent);
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Each retry stops the previous scheduler and builds a new one that scans at once
                // and then every 10 s.
                scheduler.shutdownNow();
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(new Runnable()
                {
                    int count = 0;

                    @Override
                    public void run()
                    {
                        wifiConnector.scan();
                        count++;
                    }
                }, 0L, 10L, TimeUnit.SECONDS);

                // Restores the searching look that updateDeviceViews replaced with the no-receiver
                // state when the list was empty.
                radarView.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.INVISIBLE);
                centerImage.setVisibility(View.VISIBLE);
                retryTxt.setVisibility(View.INVISIBLE);
                shareToBrowser.setVisibility(View.GONE);
                searchingSenderstext.setText(R.string.searching);
            }
        });

        // Each slot connects to the network at its own position in WifiConnector.networks: slot 1
        // uses index 0, slot 2 uses index 1, and slot 3 uses index 2. The tapped slot needs a
        // network still at that position; updateDeviceViews shows a slot only when the list is
        // long enough.
        foundDevice1Img.setOnClickListener(new View.OnClickListener()
        {
            boolean connected;

            @Override
            public void onClick(View v)
            {
                // Scanning stops before connecting, and nothing here restarts it if connect
                // returns false.
                scheduler.shutdownNow();
                connected = wifiConnector.connect(WifiConnector.networks.get(0), Celeb_SenderActivity.this);
                // connectedSsid is recorded whether or not connect succeeded. onResume compares it
                // with the live SSID to decide whether to show the search screen again.
                WifiConnector.connectedSsid = WifiConnector.networks.get(0).SSID;
                if (connected)
                {
                    // Only on success does the screen switch to the transfer layout. The views
                    // bound here are the progress and size views that this layout carries.
                    setContentView(R.layout.celeb_transfer_portal);

                    progressWheel = findViewById(R.id.progresWheel);
                    progressWheel.setVisibility(View.VISIBLE);

                    itemsize = findViewById(R.id.tv_itemsize);
                    totalItemSizetv = findViewById(R.id.tv_totalitemsize);
                    totalSumSizetv = findViewById(R.id.tv_totalSize);

                    listView = findViewById(R.id.listView);

                    receivedProgress = findViewById(R.id.received_progress);
                    totalProgress = findViewById(R.id.pb_total);
                    sendingMegabytes = findViewById(R.id.sendMb);
                    RippleBackground rippleBackground = findViewById(R.id.Rcvcontent);
                    rippleBackground.setVisibility(View.GONE);

                }
            }
        });

        // Same flow as slot 1, for the second network in the list.
        foundDevice2Img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                scheduler.shutdownNow();
                boolean connected = wifiConnector.connect(WifiConnector.networks.get(1), Celeb_SenderActivity.this);

                WifiConnector.connectedSsid = WifiConnector.networks.get(1).SSID;
                if (connected)
                {
                    setContentView(R.layout.celeb_transfer_portal);

                    progressWheel = findViewById(R.id.progresWheel);
                    progressWheel.setVisibility(View.VISIBLE);

                    itemsize = findViewById(R.id.tv_itemsize);
                    totalItemSizetv = findViewById(R.id.tv_totalitemsize);
                    totalSumSizetv = findViewById(R.id.tv_totalSize);

                    listView = findViewById(R.id.listView);

                    receivedProgress = findViewById(R.id.received_progress);
                    totalProgress = findViewById(R.id.pb_total);
                    sendingMegabytes = findViewById(R.id.sendMb);
                    RippleBackground rippleBackground2 = findViewById(R.id.Rcvcontent);
                    rippleBackground2.setVisibility(View.GONE);

                }
            }
        });

        // Same flow as slot 1, for the third network in the list.
        foundDevice3Img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                scheduler.shutdownNow();

                boolean connected = wifiConnector.connect(WifiConnector.networks.get(2), Celeb_SenderActivity.this);
                WifiConnector.connectedSsid = WifiConnector.networks.get(2).SSID;

                if (connected)
                {
                    setContentView(R.layout.celeb_transfer_portal);

                    progressWheel = findViewById(R.id.progresWheel);
                    progressWheel.setVisibility(View.VISIBLE);

                    itemsize = findViewById(R.id.tv_itemsize);
                    totalItemSizetv = findViewById(R.id.tv_totalitemsize);
                    totalSumSizetv = findViewById(R.id.tv_totalSize);

                    listView = findViewById(R.id.listView);

                    receivedProgress = findViewById(R.id.received_progress);
                    totalProgress = findViewById(R.id.pb_total);
                    sendingMegabytes = findViewById(R.id.sendMb);
                    RippleBackground rippleBackground3 = findViewById(R.id.Rcvcontent);
                    rippleBackground3.setVisibility(View.GONE);
                }

            }
        });


    }

    /**
     * Loads the current selection into transferItems, then schedules scans on a new single-thread
     * executor. The first scan comes after 5 s and the rest follow every 50 s, while the retry
     * button uses 0 and 10 s.
     */
    public void startScanner()
    {
        transferItems.clear();
        transferItems.addAll(loadItems());

        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable()
        {
            int count = 0;

            @Override
            public void run()
            {
                // scan is called from the executor's thread, not the main thread.
                wifiConnector.scan();
                count++;
            }
        }, 5L, 50L, TimeUnit.SECONDS);
    }

    /**
     * Returns a new list with one ApkInfo per selected file. If building one throws, the items
     * made before it are kept and the rest are dropped. For example, a failure on the third of
     * five files returns two items.
     */
    private List<ApkInfo> loadItems()
    {

        List<ApkInfo> items = new ArrayList<>();

        try
        {
            items.clear();

            for (File file : Celeb_AllItemsActivity.selectedFiles)
            {
                // Each File becomes an ApkInfo built with this activity as context, in selection
                // order.
                ApkInfo transferItem = new ApkInfo(file, this);
                items.add(transferItem);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return items;
    }

    /**
     * Works in two passes. The absolute paths of the current selection go into pathList, then they
     * are copied into a new String array. With no selection, filePaths becomes an empty array, not
     * null.
     */
    public void collectSelectedFiles()
    {

        pathList.clear();
        for (File file : Celeb_AllItemsActivity.selectedFiles)
        {
            pathList.add(file.getAbsolutePath());
        }
        // The array is sized from pathList, which holds the paths of the current selection.
        filePaths = new String[pathList.size()];

        for (int i = 0; i < pathList.size(); i++)
        {
            filePaths[i] = pathList.get(i).toString();
        }
    }

    /**
     * Redraws the slots from WifiConnector.networks. An empty list shows the retry and
     * browser-share controls, one or two networks fill that many slots, and three or more fill the
     * first three. foundDevice4Img is only ever made invisible here.
     */
    public void updateDeviceViews()
    {

        try
        {
            // A null list would throw here and be caught below, leaving the views as they were.
            int size = WifiConnector.networks.size();

            if (size == 0)
            {
                radarView.setVisibility(View.INVISIBLE);
                btnRetry.setVisibility(View.VISIBLE);
                shareToBrowser.setVisibility(View.VISIBLE);
                centerImage.setVisibility(View.INVISIBLE);
                retryTxt.setVisibility(View.VISIBLE);
                searchingSenderstext.setText("No receiver found");
                foundDevice1Img.setVisibility(View.INVISIBLE);
                foundDevice2Img.setVisibility(View.INVISIBLE);
                foundDevice3Img.setVisibility(View.INVISIBLE);
                foundDevice4Img.setVisibility(View.INVISIBLE);
            }
            else if (size == 1)
            {
                // Slots left from a longer earlier list are hidden, as their networks are gone.
                foundDevice2Img.setVisibility(View.INVISIBLE);
                foundDevice3Img.setVisibility(View.INVISIBLE);
                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.setDuration(400);
                mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimators = new ArrayList<>();
                // Each shown slot pops in: its scale goes 0 → 1.2 → 1 over 400 ms, overshooting a
                // little before settling.
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice1Img, "ScaleX", 0f, 1.2f, 1f));
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice1Img, "ScaleY", 0f, 1.2f, 1f));
                mAnimatorSet.playTogether(mAnimators);
                foundDevice1Img.setVisibility(View.VISIBLE);
                mAnimatorSet.start();
                // Appending an empty string turns a null SSID into the text null instead of
                // passing null to setText.
                foundDevice1.setText(WifiConnector.networks.get(0).SSID + "");
            }
            else if (size == 2)
            {
                foundDevice3Img.setVisibility(View.INVISIBLE);
                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.setDuration(400);
                mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimators = new ArrayList<>();
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice1Img, "ScaleX", 0f, 1.2f, 1f));
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice1Img, "ScaleY", 0f, 1.2f, 1f));
                mAnimatorSet.playTogether(mAnimators);
                foundDevice1Img.setVisibility(View.VISIBLE);
                mAnimatorSet.start();

                // A new set is made for each slot so each one starts on its own; the field ends up
                // holding the set for slot 2.
                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.setDuration(400);
                mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimators = new ArrayList<>();
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice2Img, "ScaleX", 0f, 1.2f, 1f));
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice2Img, "ScaleY", 0f, 1.2f, 1f));
                mAnimatorSet.playTogether(mAnimators);
                foundDevice2Img.setVisibility(View.VISIBLE);
                mAnimatorSet.start();
                foundDevice1.setText(WifiConnector.networks.get(0).SSID + "");
                foundDevice2.setText(WifiConnector.networks.get(1).SSID + "");
            }
            else
            {
                // Three or more networks: any beyond the third get no slot, and slots 1 to 3 are
                // animated again on every scan.
                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.setDuration(400);
                mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimators = new ArrayList<>();
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice1Img, "ScaleX", 0f, 1.2f, 1f));
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice1Img, "ScaleY", 0f, 1.2f, 1f));
                mAnimatorSet.playTogether(mAnimators);
                foundDevice1Img.setVisibility(View.VISIBLE);
                mAnimatorSet.start();

                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.setDuration(400);
                mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimators = new ArrayList<>();
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice2Img, "ScaleX", 0f, 1.2f, 1f));
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice2Img, "ScaleY", 0f, 1.2f, 1f));
                mAnimatorSet.playTogether(mAnimators);
                foundDevice2Img.setVisibility(View.VISIBLE);
                mAnimatorSet.start();

                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.setDuration(400);
                mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimators = new ArrayList<>();
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice3Img, "ScaleX", 0f, 1.2f, 1f));
                mAnimators.add(ObjectAnimator.ofFloat(foundDevice3Img, "ScaleY", 0f, 1.2f, 1f));
                mAnimatorSet.playTogether(mAnimators);
                foundDevice3Img.setVisibility(View.VISIBLE);
                mAnimatorSet.start();

                foundDevice1.setText(WifiConnector.networks.get(0).SSID + "");
                foundDevice2.setText(WifiConnector.networks.get(1).SSID + "");
                foundDevice3.setText(WifiConnector.networks.get(2).SSID + "");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the field, not this, so the result is null when onCreate skipped its setup.
     */
    public Celeb_SenderActivity getActivity()
    {
        return activity;
    }

    /**
     * The default back handling runs first. The shared transfer state is then cleared so the next
     * sender screen starts from an empty selection with zeroed counters.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // This is set outside the try, so it happens even if the clean-up below throws.
        WifiConnector.active = false;

        try {

            if (Celeb_AllItemsActivity.launchingSender) {
                Celeb_AllItemsActivity.launchingSender = false;
            }

            MediaScanner.selectedPaths.clear();

            MediaFileScanner.sendingAgain = false;
            // pushes the index past the item count so no further send starts
            index = transferItems.size() + 10;

            transferItems.clear();

            SenderItemBuilder.items.removeAll(SenderItemBuilder.items);
            SenderItemBuilder.items.clear();

            SendProgress.running = false;

            Celeb_AllItemsActivity.selectedFiles.clear();
            Celeb_AllItemsActivity.selectedFiles.removeAll(Celeb_AllItemsActivity.selectedFiles);
            // Zeroes the selected size and the byte counters so no leftover totals carry into a
            // later screen.
            resetTransferState();
            finish();
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void onInput(InputStream inputStream)
    {

    }

    @Override
    public void onOutput(OutputStream outputStream)
    {

    }

    @Override
    public void onProgress(final int progress)
    {

    }

    /**
     * Starts one SendProgress for all of transferItems when index is within the item count, aimed
     * at the Wi-Fi gateway; otherwise it only clears WifiConnector.active. For example, with 2
     * items and index 1 it reads DHCP, hides the send-again button, starts the send and sleeps.
     * With no items, 1 > 0, so nothing is sent.
     */
    public void sendIfReady()
    {

        if(index <= transferItems.size()) {
            WifiConnector.active = true;
            transferring = true;

            if (transferring == true) {

                transferring = false;
                // The address passed to SendProgress is the DHCP gateway of the current Wi-Fi
                // network, as formatted by FileUtils.ipToString.
                final DhcpInfo dhcpInfo = wifiConnector.getWifiManager().getDhcpInfo();

                // btnsend must already be bound; onConnectionInfo looks it up before calling here.
                btnsend.setVisibility(View.GONE);

                final String address = FileUtils.ipToString(dhcpInfo.gateway);
                SendProgress sendProgress = new SendProgress();

                try {

                    sendProgress.start(getApplicationContext(), address, transferItems, Celeb_SenderActivity.this);
                    // The sleep blocks the calling thread for 500 ms after start returns.
                    Thread.sleep(500);
                }catch (InterruptedException exe){exe.printStackTrace();}
            }else
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException ex)
                {
                    ex.printStackTrace();
                }
            }
        }else
        {
            WifiConnector.active = false;
        }
    }

    /**
     * Prepares another round to the same receiver. Items from SenderItemBuilder.items are copied
     * into MediaScanner.scannedItems, the send gate and counters are reset, the selection is
     * emptied, and Celeb_AllItemsActivity opens for a new pick. This screen is not finished, so it
     * resumes when that one returns.
     */
    public void SendFileAgain(View view)
    {
        // Setting sendingAgain here makes onResume reload the selection and rebuild the connector
        // when this screen returns. It also makes a fresh onCreate skip its own setup.
        MediaFileScanner.sendingAgain = true;

        WifiConnector.active = false;
        // scannedItems is emptied before the copy so it holds exactly the items of the last round.
        MediaScanner.scannedItems.removeAll(MediaScanner.scannedItems);
        MediaScanner.scannedItems.clear();

        for (AppEntry2 item : SenderItemBuilder.items){
            MediaScanner.scannedItems.add(item);
        }

        // Setting index back to 1 reopens the sendIfReady gate for the next round.
        index = 1;
        resetTransferState();
        transferItems.clear();
        SenderItemBuilder.items = new ArrayList<AppEntry2>();

        Celeb_AllItemsActivity.selectedFiles.clear();
        Celeb_AllItemsActivity.selectedFiles.removeAll(Celeb_AllItemsActivity.selectedFiles);

        MediaScanner.selectedPaths.clear();

        startActivity(new Intent(this, Celeb_AllItemsActivity.class));

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // This path runs only while sendingAgain is set, that is after SendFileAgain. transferItems
        // and the connector are replaced, so a repeated resume queues and sends nothing twice.
        if(MediaFileScanner.sendingAgain) {
            if (!MediaScanner.scannedItems.isEmpty()){
                for (AppEntry2 item: MediaScanner.scannedItems){
                    item.getPackageName();
                }
            }
            transferItems.clear();
            // selectedFiles was emptied by SendFileAgain, so this picks up what was chosen in
            // Celeb_AllItemsActivity in between.
            transferItems.addAll(loadItems());
            SendProgress.running = true;
            // Any earlier connector is unregistered from this activity before the new one is made.
            if (wifiConnector != null) wifiConnector.unregister(this);
            wifiConnector = new WifiConnector(this,this);

            // With no Wi-Fi connection, or with a connection to a network other than the one last
            // tapped, the search screen is rebuilt. If the device is still joined to that network,
            // the transfer layout stays. currentSsid can return the name in quotes, so they are
            // stripped before comparing: "Net" becomes Net.
            if(currentSsid(this)== null) {
                initViews();
            }
            else
            {
                String connectedSSID = currentSsid(this).replace("\"","");
                if(!WifiConnector.connectedSsid.equals(connectedSSID))
                {
                    initViews();
                }
            }
        }else
        {
            // Outside a send-again round, every resume swaps SenderItemBuilder.items for a new
            // empty list.
            SenderItemBuilder.items = new ArrayList<AppEntry2>();
        }
    }

    /**
     * Stops the scanner and drops the shared item lists and the sendingAgain flag, so the next
     * sender screen runs onCreate's full setup.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // This expects wifiConnector to be set. The setup paths in onCreate and onResume assign it.
        scheduler.shutdownNow();

        SenderItemBuilder.items = new ArrayList<AppEntry2>();
        MediaScanner.scannedItems = new ArrayList<AppEntry2>();
        MediaFileScanner.sendingAgain = false;
        wifiConnector.unregister(this);
        wifiConnector = null;
    }

    /**
     * Returns the connected network's SSID as WifiInfo gives it, quoted when the name is valid
     * UTF-8. It returns null when Wi-Fi is not connected or the SSID is empty. The lint
     * MissingPermission warning is suppressed for the WifiManager call.
     */
    @SuppressLint("MissingPermission")
    public static String currentSsid(Context context)
    {
        String currentSSID = null;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo.isConnected())
        {
            final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();

            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID()))
            {
                currentSSID = connectionInfo.getSSID();
            }
        }
        return currentSSID;
    }

    /**
     * Zeroes the static size and byte counters shared with ApkInfo and SendProgress. onBackPressed
     * and SendFileAgain call it so totals from one round do not carry into the next.
     */
    public void resetTransferState(){

        ApkInfo.setSelectedSize(0);
        SendProgress.totalBytesSent = 0;
        SendProgress.bytesTotal = 0;
    }
}
