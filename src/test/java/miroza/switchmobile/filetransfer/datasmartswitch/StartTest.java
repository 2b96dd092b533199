/*
 * Walks the app's launch path under Robolectric: each test builds an activity, takes the intent it
 * started from its shadow, and builds the next activity from that intent, printing each screen's
 * class name on the way. The order matters, because each activity gets the previous screen's
 * intent, extras included. The first test prepares a DCIM camera folder and a fake media store,
 * and clears MediaScanner's static fields so that the later assertions reflect this start alone.
 * The second test turns mobile data on and checks that the main screen's dialog keeps that screen
 * open until the dialog is answered.
 */
package miroza.switchmobile.filetransfer.datasmartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_Mainclass;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_SecondActivity;
import miroza.switchmobile.filetransfer.datasmartswitch.activity.Celeb_SplashActivity;
import unnamed.MediaScanner;

/**
 * The README's start command: the app launched from its launcher, each screen it
 * reaches printed, down to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesHomeScreen() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // mkdirs returns false when the folder already exists, so this also checks that the test
        // starts from empty storage.
        assertTrue(new File(dcim, "MyCamera").mkdirs());
        // Installed before any activity is built, since the scan checked after the main screen's
        // setup reads from it.
        FakeMediaStore.install();
        // Left behind by other test classes in this process: the start must set them anew.
        MediaScanner.scannedItems = null;
        MediaScanner.cameraFolder = null;

        // setup() runs the lifecycle up to resume; the splash must have started its next screen by
        // then, or getNextStartedActivity returns null and the next lines fail.
        Activity splash = Robolectric.buildActivity(Celeb_SplashActivity.class).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Celeb_Mainclass.class.getName(), next.getComponent().getClassName());

        // Built with the splash's intent rather than a bare one, as on a real launch.
        Activity main = Robolectric.buildActivity(Celeb_Mainclass.class, next).setup().get();
        System.out.println("screen: " + main.getClass().getSimpleName());
        // Only the first entry of the last permission request is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SHAREALL").isDirectory());
        assertNotNull(MediaScanner.scannedItems);
        // The camera folder is expected to be the one made at the start of the test.
        assertEquals("MyCamera", MediaScanner.cameraFolder);
        // Checked only after the main screen is up: the splash is finishing by this point.
        assertTrue(splash.isFinishing());

        // getNextStartedActivity takes intents off the shadow's queue, so this reads the main
        // screen's own next screen.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Celeb_SecondActivity.class.getName(), home.getComponent().getClassName());
        Activity second = Robolectric.buildActivity(Celeb_SecondActivity.class, home).setup().get();
        System.out.println("screen: " + second.getClass().getSimpleName());
        // The home screen is recognised by its send button.
        assertNotNull(second.findViewById(R.id.send));
    }

    @Test
    public void mobileDataDialogStaysUntilAnswered() {
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(phone).setDataEnabled(true);
        // The default data subscription is mapped to the same shadowed manager, so a lookup by
        // subscription also sees data as enabled.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);

        // Built with no intent, so this path does not depend on the splash.
        Activity main = Robolectric.buildActivity(Celeb_Mainclass.class).setup().get();
        assertEquals(Celeb_SecondActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The cast expects the support-library AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The next screen is already started, yet the main screen stays alive while the dialog is
        // up.
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the click before checking whether the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
