/*
 * A Runnable posted to the UI thread that tells the capture's activity a picture was saved.
 */
package roll.world.living.tiny.planet.camera;

class CaptureNotifier implements Runnable {
    final PhotoCapture capture;

    CaptureNotifier(PhotoCapture capture) {
        this.capture = capture;
    }

    @Override
    public void run() {
        capture.activity.onPictureSaved();
    }
}
