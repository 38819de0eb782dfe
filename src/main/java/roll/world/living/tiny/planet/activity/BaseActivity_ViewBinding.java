/*
 * Butter Knife binding that fills BaseActivity's four view fields from a source view, throwing if
 * a required id is missing or has the wrong type, and nulls them again on unbind.
 */
package roll.world.living.tiny.planet.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.imageprocess.CImageView;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.mCImageView = Utils.findRequiredViewAsType(source, R.id.gpuSurface, "field 'mCImageView'", CImageView.class);
    target.inlineControlsLayout = Utils.findRequiredViewAsType(source, R.id.inline_controls_layout, "field 'inlineControlsLayout'", ViewGroup.class);
    target.overlayView = Utils.findRequiredViewAsType(source, R.id.frOverlayView, "field 'overlayView'", ViewGroup.class);
    target.mImgvProcessedImage = Utils.findRequiredViewAsType(source, R.id.imgv_processed_image, "field 'mImgvProcessedImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCImageView = null;
    target.inlineControlsLayout = null;
    target.overlayView = null;
    target.mImgvProcessedImage = null;
  }
}
