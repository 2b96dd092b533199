package miroza.switchmobile.filetransfer.datasmartswitch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_ReceivingActivityActual;

/**
 * Waits for work the app runs off the main thread (AsyncTasks, sockets) while letting the main
 * looper run what that work posts, and keeps the receive screen's storage in one place.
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
}
