/*
 * Binds the four CropActivity view fields from the inflated layout after the base class binds its
 * own. Each lookup throws if the id is missing or the view has another type.
 */
package roll.world.living.tiny.planet.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import roll.world.living.tiny.planet.R;

public class CropActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CropActivity target;

  public CropActivity_ViewBinding(CropActivity target, View source) {
    super(target, source);

    this.target = target;

    // The third argument names the field in the failure message.
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next , "field 'mBtnNext'", Button.class);
    target.filterList = Utils.findRequiredViewAsType(source, R.id.transformation_list, "field 'filterList'", LinearLayout.class);
    target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.loading_panel, "field 'loadingPanel'", ViewGroup.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
  }
}
