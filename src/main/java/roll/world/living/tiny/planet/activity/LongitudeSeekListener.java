/*
 * Maps the longitude slider onto the edit screen's longitude: on each progress change it shows the
 * number, hands it to the planet parameters, redraws the preview and saves it to preferences.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.SeekBar;

class LongitudeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EditActivity activity;

    LongitudeSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.mTvProgress.setText(String.valueOf(seekBar.getProgress()));
        // The progress is used without scaling, so progress 120 gives longitude 120.
        activity.longitude = (seekBar.getProgress());
        activity.tinyPlanetParams.setLongitude(activity.longitude);
        activity.refreshPreview();
        activity.preferencesEditor.putFloat("PREF_PARAM_LONGITUDE", activity.longitude);
        // commit() writes synchronously on every change, so the stored longitude tracks each step
        // of a drag.
        activity.preferencesEditor.commit();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
