/*
 * Seek bar listener for FilterPanel. Every progress change, from the user or from code, sets the
 * filter's intensity to the raw progress and asks the host to re-render the preview, with no
 * throttling; touch start and stop do nothing.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.widget.SeekBar;

class SliderListener implements SeekBar.OnSeekBarChangeListener {

  final FilterPanel panel;

  SliderListener(FilterPanel panel) {
    this.panel = panel;
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    panel.filter.setIntensity(progress);
    panel.host.refreshPreview();
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
