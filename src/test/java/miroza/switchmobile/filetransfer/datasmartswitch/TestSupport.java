package miroza.switchmobile.filetransfer.datasmartswitch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_ReceivingActivityActual;

/**
 * Waits for work the app runs off the main thread (AsyncTasks, sockets) while letting the main
 * looper run what that work posts, keeps the receive screen's storage in one place, and puts files
 * and installed apps on the device.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * The receive screen resolves its SHAREALL folder once per process, as on a phone whose
     * storage stays put: external storage is pointed at that folder's parent for this test.
     * Returns that SHAREALL folder, emptied.
     */
    public static File useSharedStorage() throws Exception {
        Field field = Celeb_ReceivingActivityActual.class.getDeclaredField("SHARE_DIR");
        field.setAccessible(true);
        File share = new File((String) field.get(null));
        ShadowEnvironment.setExternalStorageDirectory(share.getParentFile().toPath());
        File[] old = share.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        return share;
    }

    /**
     * The app's external files dir is put under a plain file: it can't exist there, and File
     * reports 0 bytes of space for it.
     */
    public static void leaveNoExternalSpace() throws Exception {
        File plainFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "full");
        assertTrue(plainFile.createNewFile());
        ShadowEnvironment.setExternalStoragePublicDirectory(plainFile.toPath());
    }

    /** A file of the given size, its folders made. */
    public static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** An installed app with a launcher activity, its apk at the given path. */
    public static void installApp(String pkg, String label, String apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }
}
