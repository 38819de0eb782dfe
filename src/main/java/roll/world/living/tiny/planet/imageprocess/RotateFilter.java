/*
 * One-tap adjustment whose pipeline is a single EffectNode with value 1 and the
 * CGLImageRotateRight orientation. A click previews a copy through the base handling and then asks
 * the host to apply it right away, so no slider step comes between the tap and the apply.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.view.View;

import roll.world.living.tiny.planet.R;

public class RotateFilter extends BaseFilter {

    public RotateFilter(int itemId, String title, String iconPath) {
        this.itemId = itemId;
        this.title = title;
        this.iconPath = iconPath;
        progress = 100;
        layoutRes = R.layout.view_transformation_item;
    }

    public RotateFilter(int itemId, String title, String iconPath, String selectedIconPath) {
        this(itemId, title, iconPath);
        this.selectedIconPath = selectedIconPath;
    }

  /**
   * Shares itemView and host with the original, so a copy produced by clone can still call the
   * host.
   */
  private RotateFilter(RotateFilter other) {
    this (other.itemId, other.title, other.iconPath);
    itemView = other.itemView;
    host = other.host;
  }

    @Override public EffectGroup buildPipeline(Context context) {
        EffectGroup pipeline = new EffectGroup();
        EffectNode rotate = new EffectNode();
        rotate.setValue(1.0F);
          rotate.setRotation(GlImageOp.CGLImageRotateRight, 0);
        pipeline.add(rotate);
        return pipeline;
    }

    @Override public void refresh() {
    }

    @Override public BaseFilter clone() {
        return new RotateFilter(this);
    }

    /**
     * The host receives the tapped view in applyFilter, unlike the null that panel buttons pass.
     */
    @Override public void onClick(View view) {
        super.onClick(view);
        host.applyFilter(view);
    }
}
