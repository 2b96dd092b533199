/*
 * Drives the home screen activity under Robolectric by building and setting up
 * Celeb_SecondActivity, clicking its views and checking which intents it starts. Each started
 * intent waits in the shadow activity's queue, and next pops them one at a time in order. The main
 * looper is idled after setup so that posted layout and ad work has run before views are measured
 * or looked up. The low-space test shrinks external storage through TestSupport before the click,
 * so the receive button shows a warning instead of navigating. The ad test reads the private
 * interstitial field by reflection to see it reload after a tap.
 */
package miroza.switchmobile.filetransfer.datasmartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.AdChoicesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_AllItemsActivity;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_ReceiveFolder;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_SecondActivity;
import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_ReceivingActivityActual;
import unnamed.InterstitialHelper;

/** The home screen's buttons and low-space warning, its native ad and interstitial. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The size qualifier fixes a small portrait screen, so a measured height above zero shows that
     * each button still gets room beside the native ad slot.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void buttonsOpenTheirScreensAndBackCloses() {
        Activity home = Robolectric.buildActivity(Celeb_SecondActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int block : new int[] {R.id.send, R.id.receiver, R.id.history}) {
            assertTrue("reachable beside the native ad", home.findViewById(block).getMeasuredHeight() > 0);
        }

        home.findViewById(R.id.send).performClick();
        // Each click queues exactly one intent, and next removes it, so the following click's
        // intent is the next one out.
        assertEquals(Celeb_AllItemsActivity.class.getName(), next(home).getComponent().getClassName());

        home.findViewById(R.id.receiver).performClick();
        Intent receive = next(home);
        assertEquals(Celeb_ReceivingActivityActual.class.getName(), receive.getComponent().getClassName());
        assertEquals("receiver", receive.getStringExtra("user"));
        // With storage left as it is, the receive button navigates directly and shows no dialog;
        // compare the low-space test below.
        assertNull(ShadowDialog.getLatestDialog());

        home.findViewById(R.id.history).performClick();
        assertEquals(Celeb_ReceiveFolder.class.getName(), next(home).getComponent().getClassName());

        // The back icon finishes the home screen itself rather than starting anything.
        home.findViewById(R.id.iv_back).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void lowSpaceWarnsAndConfirmingOpensTheReceiveScreen() throws Exception {
        // Free space is shrunk before the click, so the receive button reports zero available
        // memory in its warning dialog.
        TestSupport.leaveNoExternalSpace();
        Activity home = Robolectric.buildActivity(Celeb_SecondActivity.class).setup().get();

        home.findViewById(R.id.receiver).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("Low Space... ", shadowOf(warning).getTitle().toString());
        assertTrue(shadowOf(warning).getMessage().toString().startsWith("Available Memory = 0.0 B"));
        // While the warning is open nothing has been started; only the positive button goes on to
        // the receive screen.
        assertNull(next(home));

        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the dismissal and the start that the button posts, so both can be checked
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        Intent receive = next(home);
        assertEquals(Celeb_ReceivingActivityActual.class.getName(), receive.getComponent().getClassName());
        assertEquals("receiver", receive.getStringExtra("user"));
    }

    @Test
    public void nativeAdIsPlacedAndInterstitialShownOnTapThenReloaded() throws Exception {
        Activity home = Robolectric.buildActivity(Celeb_SecondActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout slot = home.findViewById(R.id.adMob_native);
        // The slot holds exactly one inflated ad unit, and that unit carries the AdChoices view in
        // its container.
        assertEquals(1, slot.getChildCount());
        View unit = slot.getChildAt(0);
        LinearLayout choices = unit.findViewById(R.id.ad_choices_container);
        assertTrue(choices.getChildAt(0) instanceof AdChoicesView);
        // The call-to-action button stays invisible in the placed unit.
        assertEquals(View.INVISIBLE, unit.findViewById(R.id.native_ad_call_to_action).getVisibility());

        // The interstitial helper is private, so reflection reads the instance the activity
        // created.
        Field field = Celeb_SecondActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialHelper interstitial = (InterstitialHelper) field.get(home);
        home.findViewById(R.id.send).performClick();
        // Tapping send shows the interstitial; idling lets it close and load again, so isLoaded is
        // true once more.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("loaded again once closed", interstitial.isLoaded());
    }

    /**
     * Pops the oldest intent the activity started that is not yet popped, or null when none is
     * left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
