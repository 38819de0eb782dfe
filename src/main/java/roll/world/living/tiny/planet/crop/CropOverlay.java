/*
 * A crop toolbar that inflates the aspect ratio bar into itself and reports the chosen ratio to a
 * CropListener. On a click, the label's tag is parsed as two integers joined by "x", and only that
 * label is marked selected. The two numbers then go to the listener. The first label starts out
 * selected.
 */
package roll.world.living.tiny.planet.crop;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.R;

public class CropOverlay extends RelativeLayout implements View.OnClickListener {
    private List<View> aspectViews;
    private CropListener listener;

    /**
     * Listener that provides a callback for aspect ratio changes.
     */
    public interface CropListener {
        /**
         * Called when the user selects a new aspect ratio value
         * @param x x ratio component
         * @param y y ratio component
         */
        void onAspectSelected(int x, int y);
    }

    public CropOverlay(Context context, CropListener listener) {
        super(context);
        setup(listener);
    }

    public void dispatchAspect(int x, int y) {
        // With a null listener, a selection only changes which label looks selected.
        if (listener != null) listener.onAspectSelected(x, y);
    }

    public void setup(CropListener cropListener) {
        this.listener = cropListener;
        LayoutInflater inflater = (LayoutInflater)
            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot set to true, so the labels become children of this overlay,
        // where AspectRatioList finds them by id.
        inflater.inflate(
            R.layout.view_crop_bar, this, true);
        setLayoutParams(
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Font for the aspect labels
        Typeface fontUtm = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/UTM Avo.ttf");

        // Must come after the inflation above, because the list looks its views up in this
        // overlay.
        aspectViews = new AspectRatioList(this, fontUtm);
        for (View aspect : aspectViews) {
            aspect.setOnClickListener(this);
        }

        // Marks the first label selected without notifying the listener.
        aspectViews.get(0).setSelected(true);
    }

    @Override
    public void onClick(View v) {
        for (View aspect : aspectViews) {
            aspect.setSelected(false);
        }

        v.setSelected(true);
        // The tag must be a String of two integers separated by "x"; for example, "16x9"
        // dispatches (16, 9). A missing tag or any other format throws here.
        String[] aspect = ((String) v.getTag()).split("x");
        dispatchAspect(Integer.valueOf(aspect[0]), Integer.valueOf(aspect[1]));
    }
}
