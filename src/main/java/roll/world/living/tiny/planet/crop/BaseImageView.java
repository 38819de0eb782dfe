package roll.world.living.tiny.planet.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted inside the view through a base matrix (fit and centre) and a
 * supplementary one (the user's zoom and pan on top of it).
 */
public abstract class BaseImageView extends ImageView {

    /**
     * Told when a shown bitmap is replaced and no longer needed.
     */
    public interface Recycler {
        void recycle(Bitmap bitmap);
    }

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    /**
     * Shared output of getImageViewMatrix, overwritten on every call.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    protected CropSize displayed;
    private Recycler recycler;

    public BaseImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(Recycler recycler) {
        this.recycler = recycler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (displayed != null) {
            // The fit depends on the view size, so it is redone at each layout. Before the first
            // layout the size is 0, and so is the scale.
            getProperBaseMatrix(displayed, baseMatrix, true);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Shows the image fitted to the view (fitted again at each layout). With resetSupp the user's
     * zoom and pan are dropped.
     */
    public void showImage(CropSize image, boolean resetSupp) {
        getProperBaseMatrix(image, baseMatrix, true);
        // The new bitmap is set before the old one is handed to the recycler, so the view never
        // draws a recycled bitmap.
        setImageBitmap(image.getBitmap());
        CropSize old = displayed;
        displayed = image;
        // Only a different bitmap is passed on, so showing the same bitmap again does not free it.
        if (old != null && old.getBitmap() != image.getBitmap() && recycler != null) {
            recycler.recycle(old.getBitmap());
        }
        if (resetSupp) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Back to the fitted, centred position.
     */
    public void resetPosition() {
        suppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Fits the image inside the view (up-scaling at most 3x) and centres it.
     */
    private void getProperBaseMatrix(CropSize image, Matrix matrix, boolean includeRotation) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = image.getWidth();
        float h = image.getHeight();
        matrix.reset();
        // A 4000 by 3000 image in a 1000 by 1000 view gets min(0.25, 0.33) = 0.25 and is shifted
        // down 125 to centre it. A 100 by 100 image is capped at 3 rather than 10.
        float scale = Math.min(Math.min(viewWidth / w, 3f), Math.min(viewHeight / h, 3f));
        if (includeRotation) {
            // The rotation comes before the scale, so the fit and the centring use the scaled
            // image size.
            matrix.postConcat(image.getRotateMatrix());
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
    }

    /**
     * Image to screen mapping without the image's own rotation.
     */
    public Matrix getUnrotatedMatrix() {
        Matrix unrotated = new Matrix();
        // displayed must be set, that is, showImage must have run.
        getProperBaseMatrix(displayed, unrotated, false);
        unrotated.postConcat(suppMatrix);
        return unrotated;
    }

    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // Only the x scale is read. 1 means the fitted position with no extra zoom.
        return matrixValues[Matrix.MSCALE_X];
    }
}
