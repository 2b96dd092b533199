package miroza.switchmobile.filetransfer.datasmartswitch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_Mainclass;

/**
 * The launcher. It opens Celeb_Mainclass, which calls afterNavigation once the home screen is
 * open, and that closes this screen.
 */
public class Celeb_SplashActivity extends Activity {

    private static Celeb_SplashActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        startActivity(new Intent(this, Celeb_Mainclass.class));
    }

    public static void afterNavigation() {
        if (current != null) {
            current.finish();
            current = null;
        }
    }
}
