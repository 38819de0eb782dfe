/*
 * Click listener that forwards a tap on a panel's apply control to its host's applyFilter, with no
 * view.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.view.View;

class ApplyListener implements View.OnClickListener {

  final FilterPanel panel;

  ApplyListener(FilterPanel panel) {
    this.panel = panel;
  }

  @Override public void onClick(View v) {
    panel.host.applyFilter(null);
  }
}
