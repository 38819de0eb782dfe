package roll.world.living.tiny.planet.activity;

import android.app.Dialog;
import android.view.View;

import roll.world.living.tiny.planet.dialog.ButtonDialog;

class ConfirmDeleteListener implements ButtonDialog.ButtonListener {
    final MainActivity activity;
    final String path;

    ConfirmDeleteListener(MainActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which, View button) {
        dialog.dismiss();
        // Closing the dialog comes first; the stored path is then passed on to openPlayStore.
        activity.openPlayStore(path);
    }
}
