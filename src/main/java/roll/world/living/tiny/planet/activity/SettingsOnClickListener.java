/*
 * Dialog button listener that calls MainActivity.openAppSettings on the given activity, whichever
 * button was pressed.
 */
package roll.world.living.tiny.planet.activity;

import android.content.DialogInterface;

class SettingsOnClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    SettingsOnClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openAppSettings(activity);
    }
}
