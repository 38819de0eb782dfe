/*
 * Draws a stroked rectangle over the camera preview to mark where focus was requested.
 * updateFocusArea stores a visibility flag and a rectangle, and onDraw draws that rectangle only
 * while the flag is set.
 */
package roll.world.living.tiny.planet.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CameraDrawingView extends View {
    private boolean visible = false;
    private Rect focusRect;
    private Paint paint = new Paint();

    public CameraDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paint draws outlines only, with a 2-pixel stroke, so the preview under the rectangle
        // stays visible.
        paint.setColor(0xEED7D7D7);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        visible = false;
    }

    public void updateFocusArea(boolean visible, Rect focusRec) {
        // This only stores state; the rectangle shows up on the next onDraw pass.
        this.visible = visible;
        this.focusRect = focusRec;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (visible)
            canvas.drawRect(focusRect.left, focusRect.top, focusRect.right, focusRect.bottom,
                paint);
    }
}
