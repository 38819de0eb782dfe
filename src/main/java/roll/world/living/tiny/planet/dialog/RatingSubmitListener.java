/*
 * Submit handler for the rating dialog. While the rating flag is -1 it ignores clicks. Otherwise a
 * low rating shows a thank-you toast and a high one opens the store listing. Both paths then
 * disable rating, close the dialog and store rating_pref 1.
 */
package roll.world.living.tiny.planet.dialog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import roll.world.living.tiny.planet.activity.MainActivity;

class RatingSubmitListener implements View.OnClickListener {
    final RatingController controller;

    RatingSubmitListener(RatingController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.rating != -1) {
            // The rating bar listener writes only 0 or 1 here: 3 stars gives 0 and a toast, while
            // 5 stars gives 1 and the store listing.
            if (controller.rating <= 0) {
                Toast.makeText(controller.context, "Thank you for your rating!", Toast.LENGTH_SHORT).show();
            } else {
                controller.openStoreListing();

            }
            controller.disableRating();
            controller.dismiss();
            // The preferences are opened through MainActivity.getInstance(), so that instance must
            // exist; commit() writes synchronously.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance()).edit();
            editor.putInt("rating_pref", 1);
            editor.commit();

        }
    }
}
