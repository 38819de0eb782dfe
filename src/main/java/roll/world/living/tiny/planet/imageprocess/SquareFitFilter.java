/*
 * Adjustment that adds a SquareFitEffect to the chain. Its enabled flag, copied by clone, decides
 * in ImageRenderer whether any square fit runs at all; only the latest one runs, moved to the end
 * of the chain.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.view.View;

import roll.world.living.tiny.planet.R;

public class SquareFitFilter extends BaseFilter {
  /**
   * False by default, so a newly built instance renders nothing until setEnabled(true) is called.
   */
  private boolean enabled;

  public SquareFitFilter(int itemId, String title, String iconPath) {
    this.itemId = itemId;
    this.title = title;
    this.iconPath = iconPath;
    layoutRes = R.layout.view_transformation_item;
  }

  public SquareFitFilter(int itemId, String title, String iconPath,
                         String selectedIconPath) {
    this(itemId, title, iconPath);
    this.selectedIconPath = selectedIconPath;
  }

  private SquareFitFilter(SquareFitFilter other) {
    this(other.itemId, other.title, other.iconPath);
    itemView = other.itemView;
    host = other.host;
    enabled = other.enabled;
  }

  @Override public EffectGroup buildPipeline(Context context) {
    EffectGroup pipeline = new EffectGroup();
    pipeline.add(new SquareFitEffect());
    return pipeline;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override public void refresh() {
  }

  @Override public BaseFilter clone() {
    return new SquareFitFilter(this);
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Previews a copy through the base handling, then asks the host to apply at once.
   */
  @Override public void onClick(View v) {
    super.onClick(v);
    host.applyFilter(v);
  }
}
