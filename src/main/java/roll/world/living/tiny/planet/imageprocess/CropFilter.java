/*
 * Crop adjustment whose pipeline is a single CropNode over cropRect; fixedRatio is true for the
 * square crop preset and false for the free one. attachPanel starts a CropController on the image.
 * clone first pulls the controller's current rectangle into cropRect, so each preview or apply
 * captures what the user has dragged.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.activity.BaseActivity;

public class CropFilter extends BaseFilter {
  /**
   * Empty rectangle until setCropRect or clone supplies one from the controller.
   */
  private RectF cropRect = new RectF(0, 0, 0, 0);
  private boolean fixedRatio;
  private CropController panel;


  public CropFilter(int itemId, String title, String filePath, String selectedFilePath,
                    boolean fixedRatio) {
    this(itemId, title, filePath, fixedRatio);
    this.selectedIconPath = selectedFilePath;
  }

  public CropFilter(int itemId, String title, String filePath, boolean fixedRatio) {
    this.itemId = itemId;
    this.title = title;
    this.iconPath = filePath;
    this.fixedRatio = fixedRatio;
    progress = 100;
    layoutRes = R.layout.view_transformation_item;
  }


  /**
   * Copies the rectangle into a new RectF, so later changes to this filter's rect leave the copy
   * as it was.
   */
  private CropFilter(CropFilter other) {
    this(other.itemId, other.title, other.iconPath, other.fixedRatio);
    itemView = other.itemView;
    host = other.host;
    this.cropRect = new RectF(other.cropRect);
  }

  @Override public EffectGroup buildPipeline(Context context) {
    EffectGroup pipeline = new EffectGroup();
    pipeline.add(new CropNode(cropRect));
    return pipeline;
  }

  /**
   * Needs attachPanel to have run first; panel is null until then.
   */
  @Override public void refresh() {
    panel.dismiss();
  }

  @Override public BaseFilter clone() {
    if (panel != null) {
      cropRect = panel.getCropRect();
    }
    return new CropFilter(this);
  }

  public boolean isFixedRatio() {
    return fixedRatio;
  }

  @Override public void onClick(View view) {
    super.onClick(view);
  }

  /**
   * Keeps the given object itself, so the caller's later changes to that RectF show up in this
   * filter.
   */
  public void setCropRect(RectF rect) {
     this.cropRect = rect;
  }

  @Override public void attachPanel(BaseActivity parent, ImageData data) {
    panel = new CropController(parent, parent, this);
    panel.start(data);
  }
}
