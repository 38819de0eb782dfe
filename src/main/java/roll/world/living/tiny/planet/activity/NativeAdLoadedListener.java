/*
 * Puts a loaded native ad into the main screen's ad frame. It inflates the ad layout, fills it
 * through populateNativeAd and then swaps it in for whatever the frame held.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import roll.world.living.tiny.planet.R;

class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final MainActivity activity;

    NativeAdLoadedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        FrameLayout adFrameLayout = activity.findViewById(R.id.fl_custom_ads);
        // Inflated with no parent; addView below attaches it and supplies the frame's default
        // layout params.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.ad_unified, null);
        activity.populateNativeAd(nativeAd, adView);
        // The frame is cleared first, so each newly loaded ad replaces the last one instead of
        // stacking below it.
        adFrameLayout.removeAllViews();
        adFrameLayout.addView(adView);
    }
}
