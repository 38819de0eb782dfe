/*
 * Maps the rotate slider onto the edit screen's rotation: on each progress change it shows the
 * number, hands it to the planet parameters, redraws the preview and saves it to preferences.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.SeekBar;

class RotateSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EditActivity activity;

    RotateSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.mTvProgress.setText(String.valueOf(seekBar.getProgress()));
        // The progress is used without scaling, so progress 90 gives rotate 90.
        activity.rotate = (seekBar.getProgress());
        activity.tinyPlanetParams.setRotate(activity.rotate);
        activity.refreshPreview();
        activity.preferencesEditor.putFloat("PREF_PARAM_ROTATE", activity.rotate);
        // commit() writes synchronously on every change, so the stored rotation tracks each step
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
