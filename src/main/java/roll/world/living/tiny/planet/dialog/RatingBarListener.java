/*
 * Turns the rating bar's star value into a flag on the controller: 4 stars or more stores 1, and
 * anything lower stores 0. For example, 3.5 stores 0 and 4.0 stores 1.
 */
package roll.world.living.tiny.planet.dialog;

import android.widget.RatingBar;

class RatingBarListener implements RatingBar.OnRatingBarChangeListener {
    final RatingController controller;

    RatingBarListener(RatingController controller) {
        this.controller = controller;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Only 0 or 1 is ever written here, never -1, which the submit handler treats as no
        // rating.
        if (rating >= 4.0f) {
            controller.rating = 1;
        } else {
            controller.rating = 0;
        }
    }
}
