package roll.world.living.tiny.planet.imageprocess;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Called when an image has been produced, with its result location, bitmap, source and
 * orientation.
 */
public interface ResultCallback {

  void onImageReady(Uri resultUri, Bitmap bitmap, Uri sourceUri, int orientation);
}
