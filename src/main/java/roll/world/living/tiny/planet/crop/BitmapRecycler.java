/*
 * The recycler given to the crop view. It frees each bitmap it receives and then requests a
 * garbage collection.
 */
package roll.world.living.tiny.planet.crop;

import android.graphics.Bitmap;

class BitmapRecycler implements BaseImageView.Recycler {
    final CropFragment fragment;

    BitmapRecycler(CropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void recycle(Bitmap bitmap) {
        bitmap.recycle();
        System.gc();
    }
}
