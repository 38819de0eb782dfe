/*
 * Queued by CGLImage.getProcessedBitmap; when run, it destroys the current filter and wakes the
 * thread waiting on that filter.
 */
package roll.world.living.tiny.planet.imageprocess;

class ReadyNotifier implements Runnable {
    final CGLImage glImage;

    ReadyNotifier(CGLImage glImage) {
        this.glImage = glImage;
    }

    @Override
    public void run() {
        synchronized (this.glImage.renderer) {
            this.glImage.renderer.destroy();
            this.glImage.renderer.notify();
        }
    }
}
