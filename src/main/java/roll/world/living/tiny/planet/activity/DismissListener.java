/*
 * Dialog button handler that only closes the dialog whose button was pressed; it takes no notice
 * of which button or view was clicked.
 */
package roll.world.living.tiny.planet.activity;

import android.app.Dialog;
import android.view.View;

import roll.world.living.tiny.planet.dialog.ButtonDialog;

class DismissListener implements ButtonDialog.ButtonListener {
    final EditActivity activity;

    DismissListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which, View button) {
        dialog.dismiss();
    }
}
