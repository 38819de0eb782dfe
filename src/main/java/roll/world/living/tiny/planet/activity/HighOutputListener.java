/*
 * Dialog button handler that dismisses its dialog and then calls the editor's openStore with item
 * index 2, so the dialog is closed before the store opens.
 */
package roll.world.living.tiny.planet.activity;

import android.app.Dialog;
import android.view.View;

import roll.world.living.tiny.planet.dialog.ButtonDialog;

/**
 * HIGH output size: opens the store at the resolution item.
 */
class HighOutputListener implements ButtonDialog.ButtonListener {
    final EditActivity activity;

    HighOutputListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which, View button) {
        dialog.dismiss();
        activity.openStore(2);
    }
}
