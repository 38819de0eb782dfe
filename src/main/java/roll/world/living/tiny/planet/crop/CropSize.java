package roll.world.living.tiny.planet.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation (in degrees) it is shown at; width and height are the shown ones.
 */
public class CropSize {
    private final Bitmap bitmap;
    private final int rotation;

    public CropSize(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // The sign is kept: 450 becomes 90 and -90 stays -90.
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Turns the bitmap about its centre and moves it back to the origin.
     */
    Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            // The centre is moved to the origin, turned, then moved to the shown centre: 400x300
            // turned 90 is shown 300x400 with its centre at (150, 200).
            matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return matrix;
    }

    private boolean isOrientationChanged() {
        // Odd quarter turns swap the sides (90, 270, -90). Angles that are not multiples of 90 are
        // read by whole quarter turns.
        return (rotation / 90) % 2 != 0;
    }

    public int getWidth() {
        return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getHeight() {
        return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public void recycle() {
        bitmap.recycle();
    }
}
