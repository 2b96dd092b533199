/*
 * Static helpers that fill a FrameLayout with an ad; the Application lifecycle overrides only call
 * super. loadBannerAd builds an AdView, picks its size from an integer code, reads its unit id
 * from SecureEnvironment and places the view in the container once it loads. loadNativeAd requests
 * a native ad and, once it loads, inflates celeb_fb_ad_unit_big, fills its views from the ad's
 * metadata and registers the title and call-to-action as clickable. Both replace whatever the
 * container held before.
 */
package miroza.switchmobile.filetransfer.datasmartswitch.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.u.securekeys.SecureEnvironment;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdView;

public class Celeb_MyApplication extends Application {

    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * adSize 2 and 3 select AdSize.c and AdSize.e, and any other value selects AdSize.g. The ad
     * unit id comes from the "admob_banner" key.
     */
    public static void loadBannerAd(final Context context, final FrameLayout container, int adSize) {
        // A new view is made on each call, and it is added to the container only when its ad has
        // loaded.
        final AdView adView = new AdView(context);
        if (adSize == 2)
            adView.setAdSize(AdSize.c);
        else if (adSize == 3)
            adView.setAdSize(AdSize.e);
        else
            adView.setAdSize(AdSize.g);
        // The unit id is looked up by key at run time.
        adView.setAdUnitId(SecureEnvironment.getString("admob_banner"));

        // The container is emptied just after the request, so a successful load shows only the
        // banner, and a load that never succeeds leaves the container empty.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (container != null) {
                    container.removeAllViews();
                }
                container.addView(adView);
            }
        });
        // The listener is set before this request, so the load result goes to it.
        adView.loadAd(new AdRequest.Builder().build());
        if (container != null) {
            container.removeAllViews();
        }
    }

    public static void loadNativeAd(final Context context, final FrameLayout container) {
        // The placement id is read by the "fb_native" key at run time.
        final NativeAd nativeAd = new NativeAd(context, SecureEnvironment.getString("fb_native"));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged, and the container is left as it was.
                Log.e("fb_native", "onError: " + adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with attachToRoot set to false, so it takes its layout parameters from
                // the container but is added by hand below, after the old views are removed.
                LinearLayout adUnit = (LinearLayout) inflater.inflate(R.layout.celeb_fb_ad_unit_big, container, false);
                if (container != null) {
                    container.removeAllViews();
                }
                container.addView(adUnit);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = adUnit.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                // Index 0 puts the AdChoices icon first in its container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adUnit.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adUnit.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adUnit.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adUnit.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adUnit.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adUnit.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adUnit.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when the ad has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // You can use the following to specify the clickable areas.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // The media and icon views are passed separately, and only the title and the
                // call-to-action button are listed as tap targets.
                nativeAd.registerViewForInteraction(adUnit, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        // Request an ad
        nativeAd.loadAd();
    }
}
