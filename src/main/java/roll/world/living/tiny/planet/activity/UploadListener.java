/*
 * Listens to one file's S3 transfer. On completion it passes the file to
 * MainActivity.updatePhotoAlbum if the file still exists; errors are only logged, and other states
 * do nothing.
 */
package roll.world.living.tiny.planet.activity;

import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import java.io.File;

class UploadListener implements TransferListener {

    final MainActivity activity;
    final File file;

    UploadListener(MainActivity mainActivity, File file) {
        this.activity = mainActivity;
        this.file = file;
    }

    @Override
    public void onError(int id, Exception ex) {
        Log.e("error", "error");
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
    }

    @Override
    public void onStateChanged(int id, TransferState newState) {
        // Only COMPLETED acts, and the exists check skips the update once the local file is gone.
        if (newState == TransferState.IN_PROGRESS) {
        } else if (newState == TransferState.WAITING) {
        } else if (newState == TransferState.COMPLETED) {
            if (file.exists()) {
                activity.updatePhotoAlbum(file);
            }
        } else if (newState == TransferState.FAILED) {
        }
    }
}
