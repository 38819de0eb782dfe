/*
 * Dialog button handler that dismisses its dialog, sets the editor's outputSizeLevel to 1 and only
 * then starts the save, so the save sees that level.
 */
package roll.world.living.tiny.planet.activity;

import android.app.Dialog;
import android.view.View;

import roll.world.living.tiny.planet.dialog.ButtonDialog;

class LowOutputListener implements ButtonDialog.ButtonListener {
    final EditActivity activity;

    LowOutputListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which, View button) {
        dialog.dismiss();
        activity.outputSizeLevel=1;
        activity.startSave();
    }
}
