/*
 * Maps the twist slider onto the edit screen's twist value: on each progress change it shows the
 * number, rescales it, hands it to the planet parameters, redraws the preview and saves it.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.SeekBar;

class TwistSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EditActivity activity;

    TwistSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.mTvProgress.setText(String.valueOf(seekBar.getProgress()));
        // Recentres the progress around 50 and divides by 50: progress 100 gives 1.0, 50 gives 0,
        // and 0 gives -1.0.
        activity.twist = ((seekBar.getProgress() - 50.0f) / 50.0f);
        activity.tinyPlanetParams.setTwist(activity.twist);
        activity.refreshPreview();
        activity.preferencesEditor.putFloat("PREF_PARAM_TWIST", activity.twist);
        // commit() writes synchronously, so the stored twist matches the preview after every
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
