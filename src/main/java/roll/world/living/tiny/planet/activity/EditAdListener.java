/*
 * Interstitial ad callbacks that come before sharing a saved file. A loaded ad is shown, and the
 * share screen opens for the file once the ad closes or as soon as loading fails.
 */
package roll.world.living.tiny.planet.activity;

import com.google.android.gms.ads.AdListener;

import java.io.File;

class EditAdListener extends AdListener {
    final EditActivity activity;
    final File file;

    EditAdListener(EditActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onAdClosed() {
        activity.openShare(file);
    }

    @Override
    public void onAdFailedToLoad(int error) {
        activity.openShare(file);
    }

    @Override
    public void onAdLoaded() {
        // isLoaded() is checked before show(), so show() is called only on an ad that reports
        // itself loaded.
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        }
    }
}
