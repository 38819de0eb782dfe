/*
 * Turns touch events into a two-finger rotation signal. ACTION_DOWN records the first pointer id,
 * and ACTION_POINTER_DOWN records the second along with a starting line between the two. Each
 * ACTION_MOVE with both ids set stores how far that line turned since the previous event, updates
 * the baseline and calls onRotate, which reads the value through getAngle. A pointer id of -1
 * means no pointer, and lifting a finger or a cancel clears the ids.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.view.MotionEvent;

public class GestureDetector {
    private float angle;
    private GestureCallback listener;
    private int pointer1Id;
    private int pointer2Id;
    /**
     * lastX1/lastY1 hold the second pointer's last position and lastX2/lastY2 the first's. Both
     * writers and the computeAngle call use the same pairing, so the angle compares like with
     * like.
     */
    private float lastX1 = 0.0f;
    private float lastY1 = 0.0f;
    private float lastX2 = 0.0f;
    private float lastY2 = 0.0f;

    public interface GestureCallback {
        void onRotate(GestureDetector gestureDetector);
    }

    public GestureDetector(GestureCallback gestureCallback) {
        this.listener = gestureCallback;
        this.pointer1Id = -1;
        this.pointer2Id = -1;
    }

    // Signed angle in degrees between the previous and the current line through both pointers, in [-180, 180].
    private float computeAngle(float prevX1, float prevY1, float prevX2, float prevY2, float curX1, float curY1, float curX2, float curY2) {
        // Example: a previous line at 170° and a current one at −170° give 340, which wraps to
        // −20. A result of −350 keeps its sign under %, then wraps to 10.
        float degrees = ((float) Math.toDegrees((float) Math.atan2(prevY1 - prevY2, prevX1 - prevX2) - (float) Math.atan2(curY1 - curY2, curX1 - curX2))) % 360.0f;
        if (degrees < -180.0f) {
            degrees += 360.0f;
        }
        return degrees > 180.0f ? degrees - 360.0f : degrees;
    }

    public float getAngle() {
        return this.angle;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked == MotionEvent.ACTION_UP) {
                this.pointer1Id = -1;
                return false;
            } else if (actionMasked == MotionEvent.ACTION_MOVE) {
                // Moves with fewer than two tracked pointers are ignored and return false; only a
                // reported rotation returns true.
                if (this.pointer1Id != -1 && this.pointer2Id != -1) {
                    float x = motionEvent.getX(motionEvent.findPointerIndex(this.pointer1Id));
                    float y = motionEvent.getY(motionEvent.findPointerIndex(this.pointer1Id));
                    float x2 = motionEvent.getX(motionEvent.findPointerIndex(this.pointer2Id));
                    float y2 = motionEvent.getY(motionEvent.findPointerIndex(this.pointer2Id));
                    this.angle = computeAngle(this.lastX1, this.lastY1, this.lastX2, this.lastY2, x2, y2, x, y);
                    this.lastX2 = x;
                    this.lastY2 = y;
                    this.lastX1 = x2;
                    this.lastY1 = y2;
                    if (this.listener != null) {
                        this.listener.onRotate(this);
                    }
                    return true;
                }
                return false;
            } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
                this.pointer1Id = -1;
                this.pointer2Id = -1;
                return false;
            } else if (actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
                if (actionMasked != MotionEvent.ACTION_POINTER_UP) {
                    return false;
                }
                // Any secondary pointer lifting stops rotation until another pointer goes down. When
                // the first pointer lifts, the pointer still down takes its place.
                if (motionEvent.getPointerId(motionEvent.getActionIndex()) == this.pointer1Id) {
                    this.pointer1Id = this.pointer2Id;
                }
                this.pointer2Id = -1;
                return false;
            } else {
                // Sets the baseline so the first move measures rotation from where the second
                // finger landed.
                this.pointer2Id = motionEvent.getPointerId(motionEvent.getActionIndex());
                this.lastX2 = motionEvent.getX(motionEvent.findPointerIndex(this.pointer1Id));
                this.lastY2 = motionEvent.getY(motionEvent.findPointerIndex(this.pointer1Id));
                this.lastX1 = motionEvent.getX(motionEvent.findPointerIndex(this.pointer2Id));
                this.lastY1 = motionEvent.getY(motionEvent.findPointerIndex(this.pointer2Id));
                return false;
            }
        }
        this.pointer1Id = motionEvent.getPointerId(motionEvent.getActionIndex());
        return false;
    }
}
