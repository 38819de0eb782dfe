package roll.world.living.tiny.planet.activity;

import android.app.Dialog;
import android.view.View;

import roll.world.living.tiny.planet.dialog.ButtonDialog;

/**
 * OK on the update offer: opens the store page for the package id that the remote config named.
 */
class PlayStoreListener implements ButtonDialog.ButtonListener {
    final MainActivity activity;
    final String packageId;

    PlayStoreListener(MainActivity activity, String packageId) {
        this.activity = activity;
        this.packageId = packageId;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which, View button) {
        dialog.dismiss();
        // Closing the dialog comes first; the stored package id is then passed on to openPlayStore.
        activity.openPlayStore(packageId);
    }
}
