/*
 * A fragment that shows an image in a crop view and places a centered crop rectangle in the chosen
 * aspect ratio. setImage stores the source. startCrop shows the image and runs CropSyncTask on a
 * background thread. That task waits for a position reset on the handler's thread, then posts
 * CropUpdateTask, which builds the highlight through CropRectUpdater. getCropRect reads the result
 * from cropHelper, which is set only after that task has run.
 */
package roll.world.living.tiny.planet.crop;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.activity.LifecycleActivity;

public class CropFragment extends Fragment {
    /**
     * Bound to the looper of the thread that constructs the fragment. All crop view updates are
     * posted through it.
     */
    final Handler handler = new Handler();
    /**
     * A value of 0 in either aspect field means free aspect.
     */
    private int aspectX;
    private int aspectY;

    /** Source image */
    private CropSize loadedImage;

    CropImageView cropView;

    /**
     * Null until CropUpdateTask finds exactly one highlight; getCropRect needs it set.
     */
    CropHighlight cropHelper;

    public CropFragment() {}

    public Rect getCropRect() {
        return cropHelper.getScaledCropRect(1f);
    }

    /**
     * aspectX=3, aspectY=4 => the aspect is 3:4
     */
    public void setAspectRatio(int aspectX, int aspectY) {
        // Clears the current highlight. The new ratio takes effect only when a new crop rectangle
        // is built, for example by startCrop.
        cropView.resetPosition();
        cropView.highlights.clear();
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public void setImage(Bitmap image) {
        this.loadedImage = new CropSize(image, 0);
    }

    public void startCrop(LifecycleActivity activity) {
        // The image is shown on the calling thread before the background task computes the crop.
        cropView.showImage(loadedImage, true);

        Runnable doCrop = new CropSyncTask(this);
        // An empty message means no progress dialog is shown. The handler is where the finishing
        // runnable gets posted.
        TaskRunner.runWithProgress(
            activity, null, "", doCrop, handler);
    }

    public CropSize getImage() {
        return this.loadedImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.view_crop, null);
        layout.setBackgroundColor(0xFFF7F7F7);
        this.cropView = layout.findViewById(R.id.crop_image);
        this.cropView.setBackgroundColor(0xFFF7F7F7);
        this.cropView.activity = getActivity();
        this.cropView.setRecycler(new BitmapRecycler(this));
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadedImage != null) {
            // Frees the source image when the fragment is destroyed.
            loadedImage.recycle();
        }
    }

    class CropRectUpdater {
        final CropFragment fragment = CropFragment.this;

        final void updateCropRect() {
            if (loadedImage != null) {
                CropHighlight util = new CropHighlight(cropView);
                int imageWidth = loadedImage.getWidth();
                int imageHeight = loadedImage.getHeight();
                Rect surface = new Rect(0, 0, imageWidth, imageHeight);

                // Starts from a square the size of the image's longer side, then shrinks one side
                // to match the ratio.
                int w = Math.max(imageWidth, imageHeight);
                int h = Math.max(imageWidth, imageHeight);
                // Zero in either component selects free mode, which starts as a square.
                if ((aspectX == 0) || (aspectY == 0)) {
                    h = w;
                } else if (aspectX > aspectY) {
                    // The multiplication comes before the division so the integer ratio is not
                    // truncated to zero.
                    h = w * aspectY / aspectX;
                } else {
                    w = w * aspectX / aspectY;
                }

                // Example: for a 4000x3000 image at 3:4, w=3000 and h=4000. Because h exceeds
                // 3000, both sides scale by 0.75, giving 2250x3000.
                if (h > imageHeight) {
                    float scale = imageHeight * 1.0f / h;
                    h *= scale;
                    w *= scale;
                }

                // This second check fits the width after the height has been fitted. The compound
                // assignment truncates each float product back to int.
                if (w > imageWidth) {
                    float scale = imageWidth * 1.0f / w;
                    h *= scale;
                    w *= scale;
                }

                // Centers the rectangle in the image. In the example above, lo=875 and to=0.
                int lo = (imageWidth - w) / 2;
                int to = (imageHeight - h) / 2;
                RectF crop = new RectF(lo, to, lo + w, to + h);
                // The last argument tells the highlight whether a fixed ratio is in use.
                util.setup(cropView.getUnrotatedMatrix(), surface, crop, aspectX != 0 && aspectY != 0);
                cropView.addHighlight(util);
            }
        }

        public void scheduleCropUpdate() {
            // updateCropRect runs on the handler's thread because it touches the crop view.
            handler.post(new CropUpdateTask(this));
        }
    }
}
