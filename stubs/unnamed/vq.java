// Stand-in for the AdMob SDK, which can't be had here: the banner view. No network: a load
// reports a loaded, blank banner to its listener on the main thread.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class vq extends FrameLayout {
    private AdListener listener;

    public vq(Context context) {
        super(context);
    }

    public void setAdSize(vp size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
