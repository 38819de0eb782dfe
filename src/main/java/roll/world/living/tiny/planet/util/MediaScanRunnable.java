/*
 * Asks the system media scanner to index one file by broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE
 * with the file's URI, so it can show up in media queries such as MediaLoader's.
 */
package roll.world.living.tiny.planet.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class MediaScanRunnable implements Runnable {
    final Context context;
    final File file;

    public MediaScanRunnable(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public void run() {
        Intent intent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
