/*
 * Maps the bulge slider onto the edit screen's bulge value: on every progress change it shows the
 * raw number, rescales it, hands it to the planet parameters, redraws the preview and saves it to
 * preferences.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.SeekBar;

class BulgeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EditActivity activity;

    BulgeSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.mTvProgress.setText(String.valueOf(seekBar.getProgress()));
        // Recentres the progress around 50 and divides by 50: progress 75 gives 0.5, 50 gives 0,
        // and 25 gives -0.5.
        activity.bulge = ((seekBar.getProgress() - 50.0f) / 50.0f);
        activity.tinyPlanetParams.setBulge(activity.bulge);
        activity.refreshPreview();
        activity.preferencesEditor.putFloat("PREF_PARAM_BULGE", activity.bulge);
        // commit() writes synchronously, so the saved value already matches the preview when this
        // callback returns.
        activity.preferencesEditor.commit();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
