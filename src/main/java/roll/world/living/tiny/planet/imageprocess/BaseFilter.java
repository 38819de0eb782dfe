/*
 * Common base for image adjustments that the editor lists as tappable items, some with sliders.
 * Each subclass builds its GL effect chain in buildPipeline and supplies its own clone. This class
 * turns taps and slider moves into preview requests on the FilterHost given by setHost. A tap
 * previews a copy, so later edits to this instance don't reach it, while slider moves preview this
 * live instance, throttled by clickDelayMs. setHost must run before any click or slider event,
 * because host is used without a null check.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import roll.world.living.tiny.planet.activity.BaseActivity;

public abstract class BaseFilter implements
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

  public String selectedIconPath = "";
  protected FilterHost host;
  /**
   * Corresponding layout for this filter
   */
  public int layoutRes;
  public String description;
  public int itemId = -1;
  /**
   * Corresponding view for this filter
   */
  public View itemView;
  /**
   * Title for this filter
   */
  public String title;
  /**
   * Association to an icon for a filter
   */
  public String iconPath;
  public float offsetX = 0f;
  public float offsetY = 0f;
  public float zoom = 0f;
  public float minValue;
  public float maxValue;
  public float defaultValue;
  /**
   * Progress of a slider
   */
  public int progress = 0;
  /**
   * Last progress of a slider
   */
  private int lastProgress = -1;
  protected boolean selected = false;
  protected boolean trackingTouch = false;
  /**
   * Minimum interval in milliseconds between preview updates while the slider moves
   */
  protected int clickDelayMs = 10;
  /**
   * Starting at -1 lets the first slider change pass the time check for any real clock value.
   */
  private long lastChangeTime = -1;
  private boolean changed = false;

  public abstract EffectGroup buildPipeline(Context context);

  public void attachPanel(BaseActivity parent, ImageData data) {
  }

  public void setHost(FilterHost host) {
    this.host = host;
  }

  public void setChanged(boolean changed) {
    this.changed = changed;
  }

  public boolean isChanged() {
    return changed;
  }

  public boolean hasSlider() {
    return false;
  }

  public abstract void refresh();

  @Override
  public abstract BaseFilter clone();

  @Override public void onClick(View v) {
    // Recording the value and time here means a slider event that follows the tap with the same
    // value, or within clickDelayMs, does not preview again.
    lastProgress = progress;
    lastChangeTime = System.currentTimeMillis();
    host.previewFilter(clone());
  }

  @Override
  public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
    this.progress = progress;
    long currentTime = System.currentTimeMillis();
    // Throttle example: with clickDelayMs 10 and the last preview at t=1000, a change at t=1005
    // only stores progress, while one at t=1011 previews if the value differs from the last
    // previewed one.
    if (currentTime - lastChangeTime > clickDelayMs) {
      if (lastProgress != this.progress) {
        lastProgress = this.progress;
        lastChangeTime = currentTime;
        host.previewFilter(this);
      }
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Sends the final value that throttling may have dropped, so the preview matches where the
    // slider stopped.
    if (lastProgress != this.progress) {
      lastProgress = this.progress;
      lastChangeTime = System.currentTimeMillis();
      host.previewFilter(this);
    }
  }
}
