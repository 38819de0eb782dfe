/*
 * The crop bar's aspect ratio labels, looked up by id inside the given overlay and styled with one
 * typeface. The order is fixed: free, 4x3, 3x4, 9x16, 16x9. CropOverlay selects index 0 as the
 * default, so the free label must stay first.
 */
package roll.world.living.tiny.planet.crop;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import roll.world.living.tiny.planet.R;

class AspectRatioList extends ArrayList<View> {
    final CropOverlay parent;
    final Typeface typeface;

    AspectRatioList(CropOverlay parent, Typeface typeface) {
        this.parent = parent;
        this.typeface = typeface;

        // The views must already be inflated into parent, otherwise these lookups return null.
        TextView tvFree = parent.findViewById(R.id.cropAspectFree);
        add(tvFree);
        TextView tv4x3 = parent.findViewById(R.id.cropAspect4x3);
        add(tv4x3);
        TextView tv3x4 = parent.findViewById(R.id.cropAspect3x4);
        add(tv3x4);
        TextView tv9x16 = parent.findViewById(R.id.cropAspect9x16);
        add(tv9x16);
        TextView tv16x9 = parent.findViewById(R.id.cropAspect16x9);
        add(tv16x9);
        tvFree.setTypeface(typeface);
        tv4x3.setTypeface(typeface);
        tv3x4.setTypeface(typeface);
        tv9x16.setTypeface(typeface);
        tv16x9.setTypeface(typeface);
    }
}
