/*
 * A RelativeLayout that can force itself into a square. It measures normally once. In square mode
 * it then measures again with both sides fixed to the smaller measured side, so its children are
 * laid out inside that square.
 */
package roll.world.living.tiny.planet.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PreviewLayout extends RelativeLayout {
    private boolean squareMode;

    public PreviewLayout(Context context) {
        super(context);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Example: a measured size of 1080x1920 becomes 1080x1080.
        if (squareMode) {
            width = Math.min(width, height);
            height = width;
        }

        // The second pass uses EXACTLY specs so children are measured against the final size.
        // Outside square mode it repeats the first measured size.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setSquareMode(boolean squareMode) {
        this.squareMode = squareMode;
        // A new layout makes the changed mode take effect in the next measure pass.
        requestLayout();
    }
}
