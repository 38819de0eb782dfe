/*
 * Maps the latitude slider onto the edit screen's latitude: on each progress change it shows the
 * number, hands it to the planet parameters, redraws the preview and saves it to preferences.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.SeekBar;

class LatitudeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EditActivity activity;

    LatitudeSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.mTvProgress.setText(String.valueOf(seekBar.getProgress()));
        // The progress is used without scaling, so progress 30 gives latitude 30.
        activity.latitude = (seekBar.getProgress());
        activity.tinyPlanetParams.setLatitude(activity.latitude);
        activity.refreshPreview();
        activity.preferencesEditor.putFloat("PREF_PARAM_LATITUDE", activity.latitude);
        // commit() writes synchronously on every change, so the stored latitude tracks each step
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
