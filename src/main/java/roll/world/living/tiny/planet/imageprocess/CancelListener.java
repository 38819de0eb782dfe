/*
 * Click listener that turns a tap on a panel's cancel control into deselectFilter on the host,
 * with no view.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.view.View;

class CancelListener implements View.OnClickListener {

  final FilterPanel panel;

  CancelListener(FilterPanel panel) {
    this.panel = panel;
  }

  @Override public void onClick(View v) {
    panel.host.deselectFilter(null);
  }
}
