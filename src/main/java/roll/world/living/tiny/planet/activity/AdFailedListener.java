/*
 * Ad listener for the main screen whose only override, the failed-load callback, is empty, so a
 * load failure is ignored.
 */
package roll.world.living.tiny.planet.activity;

import com.google.android.gms.ads.AdListener;

class AdFailedListener extends AdListener {
    final MainActivity activity;

    AdFailedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int error) {
    }
}
