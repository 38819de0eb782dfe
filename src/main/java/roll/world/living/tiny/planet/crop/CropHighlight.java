/*
 * Holds the crop state that a view drives. setup takes the view's matrix, the image bounds and a
 * crop rectangle, which is kept by reference so the caller sees every change. getHit turns a
 * screen touch into edge or move flags, handleMotion turns a screen drag into an image-space move
 * or grow, and draw paints the dimmed outside, the outline and, while growing, the handles.
 * drawRect caches the screen rectangle and is refreshed only by setup and invalidate, so a new
 * matrix needs an invalidate.
 */
package roll.world.living.tiny.planet.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop rectangle drawn over the image: kept in image space (cropRect) and mapped to the
 * screen through the view's matrix. Dragging inside moves it, dragging an edge resizes it (about
 * its centre, keeping the ratio when fixed); it always stays inside the image.
 */
public class CropHighlight {
    /**
     * Bit flags: GROW_NONE is 1, not 0, so getHit ORs edge bits onto it and a left-edge hit
     * returns 3, while handleMotion tests only the edge bits.
     */
    static final int GROW_NONE = 1;
    static final int GROW_LEFT_EDGE = 1 << 1;
    static final int GROW_RIGHT_EDGE = 1 << 2;
    static final int GROW_TOP_EDGE = 1 << 3;
    static final int GROW_BOTTOM_EDGE = 1 << 4;
    static final int MOVE = 1 << 5;

    private static final int HIGHLIGHT_COLOR = 0xFFFFD600;

    /**
     * Package-visible so the view can replace it; after a replacement, invalidate must run to move
     * drawRect.
     */
    Matrix matrix;
    private RectF cropRect;
    private RectF imageRect;
    private Rect drawRect;

    private final View view;
    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final float density;

    private boolean maintainAspectRatio;
    private float initialAspectRatio;
    private boolean focused;
    private boolean growing;

    public CropHighlight(View view) {
        this.view = view;
        density = view.getResources().getDisplayMetrics().density;
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        // A copy, so later changes to the caller's matrix don't move the highlight.
        this.matrix = new Matrix(m);
        this.cropRect = cropRect;
        this.imageRect = new RectF(imageRect);
        this.maintainAspectRatio = maintainAspectRatio;
        // Fixed at setup: a 400 by 300 crop keeps a ratio of about 1.33 through every fixed-ratio
        // grow.
        initialAspectRatio = cropRect.width() / cropRect.height();
        drawRect = computeLayout();

        outsidePaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(HIGHLIGHT_COLOR);
        handlePaint.setAntiAlias(true);
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    void draw(Canvas canvas) {
        if (!focused) {
            outlinePaint.setColor(Color.BLACK);
            canvas.drawRect(drawRect, outlinePaint);
            return;
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // The four bands cover the whole canvas except drawRect: full-width strips above and
        // below, then left and right strips between them.
        canvas.drawRect(0, 0, w, drawRect.top, outsidePaint);
        canvas.drawRect(0, drawRect.bottom, w, h, outsidePaint);
        canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, outsidePaint);
        canvas.drawRect(drawRect.right, drawRect.top, w, drawRect.bottom, outsidePaint);
        outlinePaint.setColor(HIGHLIGHT_COLOR);
        canvas.drawRect(drawRect, outlinePaint);
        // Handles are drawn only while a grow drag is going on.
        if (growing) {
            float radius = 12 * density;
            float xMiddle = drawRect.exactCenterX();
            float yMiddle = drawRect.exactCenterY();
            canvas.drawCircle(drawRect.left, yMiddle, radius, handlePaint);
            canvas.drawCircle(xMiddle, drawRect.top, radius, handlePaint);
            canvas.drawCircle(drawRect.right, yMiddle, radius, handlePaint);
            canvas.drawCircle(xMiddle, drawRect.bottom, radius, handlePaint);
        }
    }

    void setGrowing(boolean growing) {
        // Redraws only on a real change.
        if (this.growing != growing) {
            this.growing = growing;
            view.invalidate();
        }
    }

    /**
     * Which edges (or MOVE inside, GROW_NONE outside) a touch at screen point (x, y) takes.
     */
    int getHit(float x, float y) {
        Rect r = computeLayout();
        // The catch distance is 20 dp, which is 40 pixels at density 2.
        final float hysteresis = 20f * density;
        int retval = GROW_NONE;
        boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
        boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);
        // Example at density 1 with r = (100, 100, 300, 300): a touch at (110, 200) is near the
        // left edge only; (110, 110) is near left and top, a corner; (200, 200) is near no edge
        // and inside, so it gives MOVE.
        if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) retval |= GROW_LEFT_EDGE;
        if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) retval |= GROW_RIGHT_EDGE;
        if ((Math.abs(r.top - y) < hysteresis) && horizCheck) retval |= GROW_TOP_EDGE;
        if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) retval |= GROW_BOTTOM_EDGE;
        // MOVE applies only when no edge was hit; a touch outside that catches no edge stays
        // GROW_NONE.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) retval = MOVE;
        return retval;
    }

    /**
     * Applies a drag of (dx, dy) screen pixels on the given edges (or MOVE).
     */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        // Image pixels per screen pixel: a crop 400 image pixels wide drawn 200 pixels wide gives
        // 2, so a 10-pixel drag moves it 20 image pixels.
        float xScale = cropRect.width() / r.width();
        float yScale = cropRect.height() / r.height();
        if (edge == MOVE) {
            moveBy(dx * xScale, dy * yScale);
            return;
        }
        // The axis not held gets no change, so a left-edge drag ignores dy.
        if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) dx = 0;
        if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) dy = 0;
        // Left and top are negated so that dragging them outward counts as growth; growBy applies
        // it to both sides, so a 10-unit drag widens the crop by 20.
        growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * dx * xScale,
                ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * dy * yScale);
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // After the move, a rect past the left or top is pushed back right or down, and then one
        // past the right or bottom is pushed back left or up; if the crop is larger than the
        // image, the second push wins.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        invalidate();
    }

    /**
     * Grows (or shrinks) by (dx, dy) on each side, in image space.
     */
    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                // With a fixed ratio, x drives y: ratio 1.5 and dx 30 give dy 20.
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        // Growth is capped at the image: with the image 1000 wide, the crop 900 and dx 80, the
        // crop would be 1060, so dx becomes 50.
        if (dx > 0f && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2f;
            if (maintainAspectRatio) dy = dx / initialAspectRatio;
        }
        if (dy > 0f && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2f;
            if (maintainAspectRatio) dx = dy * initialAspectRatio;
        }
        // Negative insets widen both sides by dx and dy.
        r.inset(-dx, -dy);

        // Not smaller than 25 image pixels wide
        final float widthCap = 25f;
        // A crop narrower than 25 image pixels is widened about its centre; with a fixed ratio the
        // height floor follows, 25 / 1.5, about 16.7, at ratio 1.5.
        if (r.width() < widthCap) r.inset(-(widthCap - r.width()) / 2f, 0f);
        float heightCap = maintainAspectRatio ? (widthCap / initialAspectRatio) : widthCap;
        if (r.height() < heightCap) r.inset(0f, -(heightCap - r.height()) / 2f);

        // A rect pushed past the image by the growth or by the floor is shifted back in, keeping
        // its size.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0f);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0f);
        }
        if (r.top < imageRect.top) {
            r.offset(0f, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0f, -(r.bottom - imageRect.bottom));
        }
        cropRect.set(r);
        invalidate();
    }

    /**
     * The crop rectangle in image pixels, times scale.
     */
    public Rect getScaledCropRect(float scale) {
        // Each edge is truncated: left 10.7 at scale 2 gives 21.
        return new Rect((int) (cropRect.left * scale), (int) (cropRect.top * scale),
                (int) (cropRect.right * scale), (int) (cropRect.bottom * scale));
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        // Rounded to the nearest pixel for drawing and hit tests.
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * Maps the rectangle to the screen again (after the matrix or the rectangle changed).
     */
    void invalidate() {
        // Must run after the matrix or the rectangle changes, or drawing and hit tests use the old
        // screen position.
        drawRect = computeLayout();
        view.invalidate();
    }
}
