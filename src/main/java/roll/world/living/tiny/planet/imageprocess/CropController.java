/*
 * Runs one crop session for a crop filter. start adds a CropFragment showing the image rendered
 * without crop filters and then places an overlay with cancel and apply buttons in the host's
 * container. Apply reads the fragment's crop rectangle through getCropRect as fractions of the
 * image size and stores it in the filter; cancel deselects the filter. dismiss removes the
 * fragment and clears the activity reference.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ImageView;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.activity.LifecycleActivity;
import roll.world.living.tiny.planet.crop.CropFragment;
import roll.world.living.tiny.planet.crop.CropLayout;
import roll.world.living.tiny.planet.crop.CropOverlay;
import roll.world.living.tiny.planet.crop.CropSize;

public class CropController implements Marker, CropOverlay.CropListener {

    private LifecycleActivity activity;
    /**
     * Package-visible so the apply and cancel listeners can reach the host directly.
     */
    FilterHost host;

    CropFilter cropFilter;
    private CropFragment cropFragment;

    public CropController(LifecycleActivity activity, FilterHost host,
            CropFilter cropFilter) {
        this.activity = activity;
        this.host = host;
        this.cropFilter = cropFilter;
    }

    public RectF getCropRect() {

        // Before start, or after dismiss, this returns an all-zero rectangle.
        if (cropFragment == null) {
            return new RectF(0, 0, 0, 0);
        }

        CropSize cropSize = cropFragment.getImage();
        Rect cropRect = cropFragment.getCropRect();

        // Relative insets of the crop rectangle, with the vertical axis flipped
        return new RectF(1f * cropRect.left / cropSize.getWidth(),
                1f - 1f * cropRect.bottom / cropSize.getHeight(),
                1f - 1f * cropRect.right / cropSize.getWidth(),
                1f * cropRect.top / cropSize.getHeight());
    }

    @Override
    public void onAspectSelected(int width, int height) {
        cropFragment.setAspectRatio(width, height);
        cropFragment.startCrop(activity);
    }


    protected void addOverlay(ImageData imageData) {
        ViewGroup childView;

        // Fixed-ratio filters get a plain CropLayout, while free crops get a CropOverlay that
        // reports aspect choices back to this controller. Both layouts must contain the
        // imgv_cancel and imgv_apply views.
        if (cropFilter.isFixedRatio()) {
            childView = new CropLayout(activity);
        } else {
            childView = new CropOverlay(activity, this);
        }
        ImageView cancelBtn = childView.findViewById(R.id.imgv_cancel);
        cancelBtn.setOnClickListener(new CancelClickListener(this));

        ImageView acceptBtn = childView.findViewById(R.id.imgv_apply);
        acceptBtn.setOnClickListener(new ApplyClickListener(this));

        host.getContainer().addView(childView);
    }

    protected void removeCropFragment() {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.remove(cropFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // Runs the removal now instead of waiting for the next frame of the main loop.
        activity.getFragmentManager().executePendingTransactions();
        // With the activity cleared, showCropFragment cannot run again on this instance, so a new
        // session needs a new controller.
        activity = null;

        cropFragment = null;
    }

    protected void showCropFragment(ImageData imageData) {
        cropFragment = new CropFragment();
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(host.getOverlayViewId(), cropFragment, "crop_fragment");
        transaction.addToBackStack(null);
        transaction.commit();
        // Carries out the add right away, so the fragment is attached before the aspect ratio and
        // image are set below.
        activity.getFragmentManager().executePendingTransactions();

        if (cropFilter.isFixedRatio()) {
            cropFragment.setAspectRatio(1, 1);
        }

        ImageRenderer imageRenderer = ImageRenderer.forImage(imageData);
        // Crop filters are skipped so the user chooses the crop on the full image and not on a
        // crop applied earlier.
        imageRenderer.skipCropFilters();
        cropFragment.setImage(imageRenderer.render());
        cropFragment.startCrop(activity);
    }

    public void dismiss() {
        removeCropFragment();
    }

    /**
     * The fragment must be shown before the overlay is added: the overlay's buttons read the
     * fragment through getCropRect.
     */
    public void start(ImageData imageData) {
        showCropFragment(imageData);
        addOverlay(imageData);
    }
}
