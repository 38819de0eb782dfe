/*
 * Image view that sends touches to a Transformable. Each event goes first to a GestureDetector;
 * only events it does not consume are passed on as raw down, move or up actions with the touch
 * point. Rotation is reported separately, through the onRotate callback, as the detector's angle.
 * onTouchEvent always returns true, so the view keeps getting every event of a touch sequence.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CImageView extends GLImageView implements GestureDetector.GestureCallback {

    private float lastTouchX;
    private float lastTouchY;

    private GestureDetector gestureDetector;

    /**
     * May be null; every forwarding path checks for that, and touches are then still consumed but
     * have no effect.
     */
    public Transformable gestureListener = null;

    public CImageView(Context context) {
        super(context);
        // The view passes itself as the callback, so the detector's rotate events come back to
        // onRotate.
        gestureDetector = new GestureDetector(this);
    }

    public CImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(this);
    }

    @Override
    public void setImageDimensions(int imageWidth, int imageHeight) {
        super.setImageDimensions(imageWidth, imageHeight);
    }

    @Override
    public void onRotate(GestureDetector gestureDetector) {
        if (gestureListener != null) {
            gestureListener.setRotation(gestureDetector.getAngle());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A false result means the detector did not take the event; only then are raw actions
        // mapped. A down goes to setScale, a move to setTranslation and an up to setPivot, each
        // with the event's x and y.
        if (!gestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (gestureListener != null) {
                        gestureListener.setScale(x, y);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (gestureListener != null) {
                        gestureListener.setTranslation(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (gestureListener != null) {
                        gestureListener.setPivot(x, y);
                    }
                    break;
            }
        }

        // Stored after every event, whether or not the detector consumed it.
        lastTouchX = x;
        lastTouchY = y;
        return true;
    }

}
