/*
 * Mutable holder for one image being edited: the source bitmap and URI, a rotation value, a
 * processed result, and the FilterHistory of adjustments that ImageRenderer replays.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

public class ImageData implements Serializable {

  private int rotation;
  private Bitmap bitmap;
  private Bitmap processedBitmap;
  /**
   * Created with the object, so getHistory always returns a history.
   */
  private FilterHistory history = new FilterHistory();
  private Uri sourceUri;

  public Uri getSourceUri() {
    return sourceUri;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public void setSourceUri(Uri uri) {
    this.sourceUri = uri;
  }

  public int getRotation() {
    return rotation;
  }

  public void setProcessedBitmap(Bitmap bitmap) {
    this.processedBitmap = bitmap;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  /**
   * Longest side in pixels, for example 4000 for a 4000x3000 bitmap, and 0 when no bitmap is set.
   * ImageRenderer.forImage uses it as the render size.
   */
  public int getMaxDimension() {
    if (bitmap != null) {
      return Math.max(bitmap.getWidth(), bitmap.getHeight());
    }
    return 0;
  }

  public FilterHistory getHistory() {
    return history;
  }

  public Bitmap getProcessedBitmap() {
    return processedBitmap;
  }
}
