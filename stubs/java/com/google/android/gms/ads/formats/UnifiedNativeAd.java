// Stand-in for Google Mobile Ads' UnifiedNativeAd: the stand-in ad server never fills, so no
// instance is ever made.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
