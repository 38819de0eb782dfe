/*
 * One-tap flip adjustment whose pipeline is a single EffectNode set to value 1 with a flip
 * orientation chosen by flipMode. A click previews a copy and then asks the host to apply it at
 * once.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.view.View;

import roll.world.living.tiny.planet.R;

public class FlipFilter extends BaseFilter {

    /**
     * 1 selects CGLImageFlipHorizontal and 2 selects CGLImageFlipVertical; any other value yields
     * a node with no rotation set.
     */
    protected int flipMode;

    public FlipFilter(int itemId, String title, String iconPath, int flipMode) {
        this.itemId = itemId;
        this.title = title;
        this.iconPath = iconPath;
        this.flipMode = flipMode;
        progress = 100;
        layoutRes = R.layout.view_transformation_item;
    }

    public FlipFilter(int itemId, String title, String iconPath, String selectedIconPath,
                      int flipMode) {
        this(itemId, title, iconPath, flipMode);
        this.selectedIconPath = selectedIconPath;
    }

  /**
   * Shares itemView and host with the original, so the copy can report back to the same host.
   */
  private FlipFilter(FlipFilter other) {
    this (other.itemId, other.title, other.iconPath, other.flipMode);
    itemView = other.itemView;
    host = other.host;
  }

    @Override public EffectGroup buildPipeline(Context context) {
        EffectGroup pipeline = new EffectGroup();
        EffectNode flip = new EffectNode();
        flip.setValue(1.0F);
        if (flipMode == 1) {
            // 水平翻转
            flip.setRotation(GlImageOp.CGLImageFlipHorizontal, 0);
        }else  if (flipMode == 2) {
            // 垂直翻转
            flip.setRotation(GlImageOp.CGLImageFlipVertical, 0);
        }
        pipeline.add(flip);
        return pipeline;
    }

    @Override public void refresh() {
    }

    @Override public BaseFilter clone() {
        return new FlipFilter(this);
    }

    /**
     * Flips have no slider, so the base handling previews a copy and the host is then asked to
     * apply it in the same tap.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        host.applyFilter(v);
    }
}
