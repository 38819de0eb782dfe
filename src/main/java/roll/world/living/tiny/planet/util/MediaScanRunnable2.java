/*
 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI, like MediaScanRunnable, but only
 * code in the same package can create it.
 */
package roll.world.living.tiny.planet.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class MediaScanRunnable2 implements Runnable {
    final Context context;
    final File file;

    MediaScanRunnable2(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public void run() {
        Intent mediaScanIntent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }
}
