/*
 * The background step of startCrop. It posts LatchRelease to the fragment's handler and blocks
 * until that has run, then schedules the crop rectangle update back on the handler. The latch
 * ensures the position reset finishes before the crop rectangle is computed.
 */
package roll.world.living.tiny.planet.crop;

import java.util.concurrent.CountDownLatch;

class CropSyncTask implements Runnable {
    final CropFragment fragment;

    CropSyncTask(CropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final CountDownLatch latch = new CountDownLatch(1);

        fragment.handler.post(new LatchRelease(latch));

        try {
            latch.await();
            CropFragment.CropRectUpdater updater = fragment.new CropRectUpdater();
            updater.scheduleCropUpdate();
        } catch (InterruptedException e) {
            // An interrupt during the wait is rethrown unchecked, so the update is never
            // scheduled.
            throw new RuntimeException(e);
        }
    }

    class LatchRelease implements Runnable {
        final CountDownLatch latch;

        LatchRelease(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void run() {
            // Resets only when the view is at scale 1, so a zoomed view keeps its position.
            if (fragment.cropView.getScale() == 1f) {
                fragment.cropView.resetPosition();
            }

            // Counted down after the reset, so the waiting thread continues only once the reset is
            // done.
            latch.countDown();
        }
    }
}
