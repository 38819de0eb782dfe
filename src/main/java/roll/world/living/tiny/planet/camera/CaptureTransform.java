package roll.world.living.tiny.planet.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

/**
 * Turns the captured photo by the rotation the camera reported, so it stands upright.
 */
public class CaptureTransform implements Transformation {
    private final PhotoCapture capture;

    public CaptureTransform(PhotoCapture capture) {
        this.capture = capture;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postRotate(capture.getRotation());
        // With rotation 0 createBitmap can return the source itself, which is why the check below
        // exists. filter set to true smooths the turned pixels.
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (result != source) source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The key carries the rotation, so Picasso caches each rotation of the same photo
        // separately.
        return "capture-rotation-" + capture.getRotation();
    }
}
