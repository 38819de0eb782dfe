package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import roll.world.living.tiny.planet.R;

/**
 * Bar of a slider filter: cancel, the slider with its centre dash, apply.
 */
public class FilterLayout extends RelativeLayout {

  public FilterLayout(Context context) {
    super(context);
    // With attachToRoot true the inflated views become children of this layout.
    LayoutInflater.from(context).inflate(R.layout.view_filter_bar, this, true);
  }
}
