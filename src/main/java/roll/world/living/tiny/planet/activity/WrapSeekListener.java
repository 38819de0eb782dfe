/*
 * Maps the wrap slider onto the edit screen's wrap value: on each progress change it shows the
 * number, rescales it, hands it to the planet parameters, redraws the preview and saves it.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.SeekBar;

class WrapSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EditActivity activity;

    WrapSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.mTvProgress.setText(String.valueOf(seekBar.getProgress()));
        // Recentres the progress around 50 but divides by 25, so the value changes twice as fast:
        // progress 60 gives 0.4, 100 gives 2.0, and 0 gives -2.0.
        activity.wrap = ((seekBar.getProgress() - 50.0f) / 25.0f);
        activity.tinyPlanetParams.setWrap(activity.wrap);
        activity.refreshPreview();
        activity.preferencesEditor.putFloat("PREF_PARAM_WRAP", activity.wrap);
        // commit() writes synchronously, so the stored wrap matches the preview after every
        // change.
        activity.preferencesEditor.commit();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
