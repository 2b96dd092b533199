/*
 * This home screen has send, receive and history buttons, each of which starts its screen and then
 * shows an interstitial ad if one is already loaded. The ad is created and requested in onCreate
 * and requested again whenever one is closed, so a later tap can show it. The receive button first
 * removes the saved configuration of the current Wi-Fi network and checks free space. Below 30 MiB
 * it warns before opening the receiving screen with the "user" extra set to "receiver".
 */
package miroza.switchmobile.filetransfer.datasmartswitch.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u.securekeys.SecureEnvironment;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_ReceivingActivityActual;
import miroza.switchmobile.filetransfer.datasmartswitch.util.Celeb_MyApplication;

import java.io.File;

import unnamed.AdListener;
import unnamed.AlertDialogBuilder;
import unnamed.AppSizeFormatter;
import unnamed.AdRequest;
import unnamed.InterstitialHelper;

public class Celeb_SecondActivity extends Activity {
    private LinearLayout sendButton;
    private LinearLayout receiveButton;
    private LinearLayout historyButton;
    private InterstitialHelper interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.celeb_activity_second);

        setupAds(this);
        loadAd();

        Celeb_MyApplication.loadNativeAd(this, findViewById(R.id.adMob_native));
        bindClickListeners();
    }

    private void bindClickListeners(){
        ImageView back_btn = findViewById(R.id.iv_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Celeb_SecondActivity.this, Celeb_AllItemsActivity.class));
                showAd();
            }
        });
        receiveButton = findViewById(R.id.receiver);
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the saved network the device is connected to before receiving starts.
                resetWifi();

                File reqPath = new File(Celeb_SecondActivity.this.getExternalFilesDir(null).toString());
                final long size =reqPath.getFreeSpace();
                // 1024 * 1024 * 30 is 31,457,280 bytes, measured on the volume of the app's
                // external files directory. Below that amount, the launch waits for the dialog's
                // confirm, and the return stops the direct launch below.
                if (size < 1024 * 1024 * 30){
                    new AlertDialogBuilder(Celeb_SecondActivity.this, 1)
                            .setTitle("Low Space... ")
                            .setMessage("Available Memory = " + AppSizeFormatter.formatSize(Celeb_SecondActivity.this, size) + "  Kindly Relase Your Memory!")
                            .setOnConfirm(new AlertDialogBuilder.OnConfirmListener() {
                                @Override
                                public void onConfirm( AlertDialogBuilder dialog) {
                                    dialog.dismiss();
                                    Intent i = new Intent(Celeb_SecondActivity.this.getBaseContext(), Celeb_ReceivingActivityActual.class);
                                    i.putExtra("user", "receiver");
                                    startActivity(i);
                                    // showAd runs right after startActivity, so the ad appears
                                    // over the new screen; with no loaded ad the tap just
                                    // navigates.
                                    showAd();
                                }
                            }).show();
                    return;
                }
                Intent i = new Intent(Celeb_SecondActivity.this.getBaseContext(), Celeb_ReceivingActivityActual.class);
                i.putExtra("user", "receiver");
                startActivity(i);
                showAd();
            }
        });

        historyButton = findViewById(R.id.history);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Celeb_SecondActivity.this, Celeb_ReceiveFolder.class));
                showAd();
            }
        });
    }

    @SuppressLint("MissingPermission")
    public void resetWifi(){
        WifiManager myManage=(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (myManage!=null) {
            WifiInfo myInfo = myManage.getConnectionInfo();
            int netid = myInfo.getNetworkId();
            myManage.removeNetwork(netid);
            myManage.saveConfiguration();
        }
    }

    private void setupAds(Context context){
        interstitialAd = new InterstitialHelper(context);
        // The ad unit id is read at run time from SecureEnvironment under the key "admob_inter".
        interstitialAd.setAdUnitId(SecureEnvironment.getString("admob_inter"));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdClosed() {
                // Requesting a new ad as soon as one closes keeps one ready for the next button
                // tap, since showAd never waits for a load.
                loadAd();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }
        });
    }
    private void loadAd(){
        // The isLoaded check avoids requesting again while a loaded ad is still unused.
        if (interstitialAd !=null && !interstitialAd.isLoaded()){
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
    private void showAd(){
        // Only an ad that is already loaded is shown; otherwise the call does nothing, and this
        // class does not retry it.
        if (interstitialAd !=null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }
}
