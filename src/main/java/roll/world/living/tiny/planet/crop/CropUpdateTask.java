/*
 * Runs on the fragment's handler. It builds the crop highlight and redraws the view. When exactly
 * one highlight exists, it makes that highlight the fragment's focused crop helper.
 */
package roll.world.living.tiny.planet.crop;

class CropUpdateTask implements Runnable {
    final CropFragment.CropRectUpdater updater;

    CropUpdateTask(CropFragment.CropRectUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        updater.updateCropRect();
        updater.fragment.cropView.invalidate();
        if (updater.fragment.cropView.highlights.size() == 1) {
            updater.fragment.cropHelper = updater.fragment.cropView.highlights.get(0);
            updater.fragment.cropHelper.setFocused(true);
        }
    }
}
