/*
 * CountDownTimer that ignores ticks and, when time runs out, hides the owner's splash layout and
 * shows an interstitial only if the purchase checker reports active.
 */
package roll.world.living.tiny.planet.activity;

import android.os.CountDownTimer;
import android.view.View;

class SplashTimer extends CountDownTimer {
    final MainActivity owner;

    SplashTimer(MainActivity mainActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = mainActivity;
    }

    @Override public void onTick(long millisUntilFinished) {

    }

    @Override public void onFinish() {
        owner.mRlSplash.setVisibility(View.GONE);
        if (owner.purchaseChecker.isActive()) {
            owner.showInterstitial();
        }
    }
}
