// Stand-in for Google Mobile Ads' UnifiedNativeAdView: the frame a native ad layout is built on.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, unlike the real view, which registers the ad.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
