/*
 * Runs when a native ad finishes loading. It inflates the ad_unified layout, has
 * StoreActivity.populateNativeAd fill it with the ad, then puts it into the fl_custom_ads frame.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import roll.world.living.tiny.planet.R;

class NativeAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final StoreActivity activity;

    NativeAdLoadListener(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        FrameLayout frameLayout = activity.findViewById(R.id.fl_custom_ads);
        UnifiedNativeAdView adView =
                (UnifiedNativeAdView) activity.getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);

        activity.populateNativeAd(unifiedNativeAd, adView);

        // Clearing the frame first means a later load replaces the earlier ad instead of stacking
        // a second view.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
