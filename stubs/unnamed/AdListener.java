// Stand-in for the AdMob SDK, which can't be had here: the callbacks of a banner or interstitial.
package unnamed;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
