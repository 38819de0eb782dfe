/*
 * Click handler for the crop overlay's apply button: it copies the controller's current relative
 * crop rectangle into the crop filter, then asks the host to apply the filter.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.view.View;

/**
 * Reads the package-visible cropFilter and host fields of its CropController directly.
 */
class ApplyClickListener implements View.OnClickListener {

    final CropController owner;

    ApplyClickListener(CropController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        owner.cropFilter.setCropRect(owner.getCropRect());
        owner.host.applyFilter(null);
    }
}
