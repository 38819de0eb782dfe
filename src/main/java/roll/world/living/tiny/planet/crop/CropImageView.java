/*
 * Shows an image with a list of crop highlights drawn over it and routes touches to them. On a
 * press, the first highlight whose hit test returns something other than GROW_NONE takes the
 * gesture. Each move passes it the change in position since the previous event, and release or
 * cancel ends the gesture. After each layout, every highlight's matrix is reset from the view's
 * unrotated matrix so the highlights follow the image.
 */
package roll.world.living.tiny.planet.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The image being cropped with its crop highlight on top; touches drag or resize the highlight.
 */
public class CropImageView extends BaseImageView {

    /**
     * Hit-tested in list order, so where highlights overlap the one added first takes the press.
     */
    public final ArrayList<CropHighlight> highlights = new ArrayList<>();
    Activity activity;

    /**
     * The highlight being dragged between a press and its release; null means no gesture is in
     * progress.
     */
    private CropHighlight motionHighlight;
    private int motionEdge;
    /**
     * Last touch position, kept so that each move reports only the change since the event before.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHighlight(CropHighlight highlight) {
        highlights.add(highlight);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With no image displayed, the highlights keep their previous matrix.
        if (displayed != null) {
            for (CropHighlight highlight : highlights) {
                highlight.matrix.set(getUnrotatedMatrix());
                highlight.invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (CropHighlight highlight : highlights) {
                    int edge = highlight.getHit(event.getX(), event.getY());
                    if (edge != CropHighlight.GROW_NONE) {
                        motionEdge = edge;
                        motionHighlight = highlight;
                        lastX = event.getX();
                        lastY = event.getY();
                        // MOVE drags the whole highlight; any other edge resizes it, which turns
                        // growing on.
                        highlight.setGrowing(edge != CropHighlight.MOVE);
                        // Leaves only the highlight loop; the break after it ends the case.
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlight != null) {
                    // A press at (100, 50) followed by a move to (104, 47) passes (4, -3), and
                    // (104, 47) becomes the new base.
                    motionHighlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (motionHighlight != null) {
                    motionHighlight.setGrowing(false);
                }
                // Cleared so moves after the release are ignored.
                motionHighlight = null;
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // the press.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropHighlight highlight : highlights) {
            highlight.draw(canvas);
        }
    }
}
