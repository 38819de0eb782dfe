/*
 * Maps the zoom slider onto the edit screen's zoom: on each progress change it shows the number,
 * rescales it, hands it to the planet parameters, redraws the preview and saves it.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.SeekBar;

class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EditActivity activity;

    ZoomSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.mTvProgress.setText(String.valueOf(seekBar.getProgress()));
        // Divides by 100 and adds 0.1, so progress 0 gives 0.1 and 50 gives 0.6; the offset keeps
        // zoom above zero for any non-negative progress.
        activity.zoom = (seekBar.getProgress() / 100.0f + 0.1f);
        activity.tinyPlanetParams.setZoom(activity.zoom);
        activity.refreshPreview();
        activity.preferencesEditor.putFloat("PREF_PARAM_ZOOM", activity.zoom);
        activity.preferencesEditor.commit();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
