package roll.world.living.tiny.planet.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

import roll.world.living.tiny.planet.R;

/**
 * Banner listener of the adjust screen: a banner that fails to load gives its space back.
 */
class CropAdListener extends AdListener {
    final CropActivity activity;

    CropAdListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int error) {
        // GONE rather than INVISIBLE, so the layout gives the banner's space to the rest. The
        // error code is not looked at.
        activity.findViewById(R.id.adsView).setVisibility(View.GONE);
    }
}
