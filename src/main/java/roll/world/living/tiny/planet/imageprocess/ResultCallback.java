package roll.world.living.tiny.planet.imageprocess;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Called when an image has been produced, with its source, bitmap, result location and
 * orientation.
 */
public interface ResultCallback {

  void onImageReady(Uri sourceUri, Bitmap bitmap, Uri resultUri, int orientation);
}
