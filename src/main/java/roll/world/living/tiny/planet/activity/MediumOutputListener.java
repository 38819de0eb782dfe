/*
 * Handler for the medium choice in the output-size dialog: it closes the dialog, sets the output
 * size level to 2 and starts the save.
 */
package roll.world.living.tiny.planet.activity;

import android.app.Dialog;
import android.view.View;

import roll.world.living.tiny.planet.dialog.ButtonDialog;

class MediumOutputListener implements ButtonDialog.ButtonListener {
    final EditActivity activity;

    MediumOutputListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which, View button) {
        dialog.dismiss();
        // The level is set before startSave() runs, so the save uses level 2.
        activity.outputSizeLevel = 2;
        activity.startSave();
    }
}
