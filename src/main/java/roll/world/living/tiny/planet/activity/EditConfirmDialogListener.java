package roll.world.living.tiny.planet.activity;

import android.app.Dialog;
import android.view.View;

import roll.world.living.tiny.planet.dialog.ButtonDialog;

/**
 * OK on "close editor": drops the edit and goes back to the main screen.
 */
class EditConfirmDialogListener implements ButtonDialog.ButtonListener {
    final EditActivity activity;

    EditConfirmDialogListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which, View button) {
        // Dismissed first, so the dialog does not outlive the screen that is being left.
        dialog.dismiss();
        activity.discardAndExit();
    }
}
