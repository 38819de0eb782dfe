package roll.world.living.tiny.planet.crop;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import roll.world.living.tiny.planet.R;

/**
 * Bar for the fixed 1:1 crop: cancel and apply only.
 */
public class CropLayout extends RelativeLayout {

    public CropLayout(Context context) {
        super(context);
        // With attachToRoot true the inflated views become children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_crop_square, this, true);
    }
}
