/*
 * Button handler for a ButtonDialog that closes the dialog it receives on any click, whichever
 * button index or view it is given.
 */
package roll.world.living.tiny.planet.activity;

import android.app.Dialog;
import android.view.View;

import roll.world.living.tiny.planet.dialog.ButtonDialog;

class DismissDialogListener implements ButtonDialog.ButtonListener{
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which, View buttonView) {
        dialog.dismiss();
    }
}
