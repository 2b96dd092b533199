/*
 * On launch, this activity asks for storage write permission, opens the home screen and makes sure
 * the SHAREALL folder exists. It then starts a media scan and records the first DCIM subfolder in
 * a static field of MediaScanner. Next it reads whether mobile data is on, through a
 * ConnectivityManager method found by reflection. If data is on, a non-cancelable dialog offers
 * the data roaming settings screen and either button finishes the activity; otherwise the activity
 * finishes straight away. There is no setContentView, so the activity only routes and prepares.
 */
package miroza.switchmobile.filetransfer.datasmartswitch.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import miroza.switchmobile.filetransfer.datasmartswitch.activity.Celeb_SplashActivity;
import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_ReceivingActivityActual;

import java.io.File;
import java.lang.reflect.Method;

import unnamed.AlertDialogBuilder;
import unnamed.AppSizeFormatter;
import unnamed.MediaScanner;

public class Celeb_Mainclass extends Activity {

    String lastClicked = "nothing clicked";
    String backClicked = "noback clicked";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is asynchronous and its boolean result is not used, so onCreate
        // carries on before the user answers, and the folder creation below may run without the
        // grant.
        requestStoragePermission();
        Intent homepage = new Intent(Celeb_Mainclass.this, Celeb_SecondActivity.class);
        startActivity(homepage);
        Celeb_SplashActivity.afterNavigation();
        // Create the directory that holds received files.
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "SHAREALL");
            // mkdirs also creates missing parent folders; its boolean result is ignored, so a
            // failure is silent.
            if (!dir.exists ()) {
                dir.mkdirs ();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        MediaScanner mediaScanner = new MediaScanner(getApplicationContext(), getContentResolver());
        mediaScanner.startScan();
        //find the camera folder
        findCameraFolder();
        //Mobile data....
        boolean isMobileDataEnabled = false;
        ConnectivityManager connManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager !=null){
            try {
                // Class.forName on the runtime class name gives the same class as getClass().
                // getDeclaredMethod looks only at that class and not its superclasses, and
                // setAccessible lets a non-public method be invoked. Any exception, such as the
                // method not existing, leaves the flag false, which leads to the immediate finish
                // in the else branch.
                Class<?> c = Class.forName(connManager.getClass().getName());
                Method m = c.getDeclaredMethod("getMobileDataEnabled");
                m.setAccessible(true);
                isMobileDataEnabled = (Boolean) m.invoke(connManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isMobileDataEnabled){
            AlertDialog.Builder builder = new AlertDialog.Builder(Celeb_Mainclass.this);
            builder.setTitle("Mobile Data Settings");
            builder.setMessage("You need to turn off the Mobile Data")
                    .setCancelable(false)
                    .setPositiveButton("Turn off", new DialogInterface.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        public void onClick(final DialogInterface dialog, final int id) {
                            Intent intent = new Intent();
                            // The settings screen opens as its own task; the finish() that follows
                            // closes only this activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
                            Celeb_Mainclass.this.startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            // With no dialog to answer, this activity closes at once; the dialog's buttons close it
            // otherwise, so the dialog is not shown on a finishing activity.
            finish();
        }
        try {
            if(lastClicked.equalsIgnoreCase("mSend Clicked")) {
                lastClicked = "nothing clicked";
                Toast.makeText(Celeb_Mainclass.this, "Please Wait", Toast.LENGTH_SHORT).show();
                Intent chooseFile = new Intent(getBaseContext(), Celeb_AllItemsActivity.class);
                startActivity(chooseFile);
                Celeb_SplashActivity.afterNavigation();
            }
            else if(lastClicked.equalsIgnoreCase("mReceive Clicked")){
                lastClicked = "nothing clicked";
                File reqPath = new File(this.getExternalFilesDir(null).toString());

                long size =reqPath.getFreeSpace();
                // 1024 * 1024 * 30 is 31,457,280 bytes (30 MiB), which fits in an int and widens
                // to long for the comparison. Free space is measured on the volume that holds the
                // app's external files directory.
                if (size < 1024 * 1024 * 30){
                    new AlertDialogBuilder(Celeb_Mainclass.this, 1)
                            .setTitle("Low Space... ")
                            .setMessage("Available Memory = " + AppSizeFormatter.formatSize(Celeb_Mainclass.this, size) + "  Kindly Relase Your Memory!")
                            .setOnConfirm(new AlertDialogBuilder.OnConfirmListener() {
                                @Override
                                public void onConfirm( AlertDialogBuilder dialog) {
                                    dialog.dismiss();
                                    Intent i = new Intent(getBaseContext(), Celeb_ReceivingActivityActual.class);
                                    i.putExtra("user", "receiver");
                                    startActivity(i);
                                }
                            }).show();
                    // Returning here keeps the direct launch below from also running, so only the
                    // dialog's confirm opens the receiving screen.
                    return;
                }
                Intent i = new Intent(getBaseContext(), Celeb_ReceivingActivityActual.class);
                startActivity(i);
            } else
                backClicked = "yesback clicked";
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void findCameraFolder() {
        String cam;
        try {
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
            // "Camera" is the default when DCIM has no subdirectory. Otherwise the first directory
            // in listFiles order wins, and that order is not defined, so with several subfolders
            // the pick can vary.
            cam = "Camera";
            for (File f : path.listFiles()) {
                if (f.isDirectory()) {
                    cam = f.getName();
                    break;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            cam = "Camera";
            MediaScanner.cameraFolder = cam;
        }
        MediaScanner.cameraFolder = cam;
    }

    /**
     * Returns true below API 23 or when the permission is already held. Otherwise it starts the
     * request with code 1 and returns false before the user has answered.
     */
    public boolean requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },1);
            return false;
        }
        return true;
    }
}
