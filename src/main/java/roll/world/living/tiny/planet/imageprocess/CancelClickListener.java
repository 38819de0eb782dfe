/*
 * Click handler for the crop overlay's cancel button: it asks the owning controller's host to
 * deselect the current filter.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final CropController owner;

    CancelClickListener(CropController owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View v) {
        owner.host.deselectFilter(null);
    }
}
