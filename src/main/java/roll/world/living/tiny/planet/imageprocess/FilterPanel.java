/*
 * Builds slider controls for an IntensityFilter and places them in the host's container. The
 * slider starts at the filter's intensity. Its listener writes each new value back to the filter,
 * and the cancel and apply icons call the host.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import roll.world.living.tiny.planet.R;

public class FilterPanel implements Marker {

  protected Context context;
  protected FilterHost host;
  protected IntensityFilter filter;

  public FilterPanel(Context context, FilterHost host, IntensityFilter filter) {
    this.context = context;
    this.host = host;
    this.filter = filter;
  }

  /**
   * Clears the whole container, including any views not added by this panel.
   */
  public void removeViews() {
    host.getContainer().removeAllViews();
  }

  protected void showControls(ImageData data) {
    RelativeLayout controls = new FilterLayout(context);

    SeekBar slider = controls.findViewById(R.id.seekBar);
    slider.setProgress(filter.getIntensity());
    // The center dash stays visible only when the intensity starts at exactly 50.
    if (filter.getIntensity() != 50) {
      View dash = controls.findViewById(R.id.center_dash);
      if (dash != null) dash.setVisibility(View.INVISIBLE);
    }

    slider.setOnSeekBarChangeListener(new SliderListener(this));
    ImageView cancel = controls.findViewById(R.id.imgv_cancel);
    cancel.setOnClickListener(new CancelListener(this));
    ImageView ok = controls.findViewById(R.id.imgv_apply);
    ok.setOnClickListener(new ApplyListener(this));

    host.getContainer().addView(controls);
  }

  public void show(ImageData data) {
    showControls(data);
  }
}
