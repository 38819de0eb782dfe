/*
 * Feedback button handler for the rating dialog. It asks the controller to send a feedback email,
 * closes the dialog, then writes rating_pref to the default shared preferences.
 */
package roll.world.living.tiny.planet.dialog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import roll.world.living.tiny.planet.activity.MainActivity;

class RatingFeedbackListener implements View.OnClickListener {
    final RatingController controller;

    RatingFeedbackListener(RatingController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Sending feedback still stores rating_pref 1, the same as submitting.
        controller.sendFeedbackEmail();
        controller.dismiss();

        // The preferences are opened through MainActivity.getInstance(), not the controller's
        // context, so that instance must exist; commit() writes synchronously.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance()).edit();
        editor.putInt("rating_pref", 1);
        editor.commit();
    }
}
