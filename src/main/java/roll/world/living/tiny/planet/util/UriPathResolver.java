package roll.world.living.tiny.planet.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a file: Uri, or of a content: Uri through the media store's data column.
 */
public class UriPathResolver {

    public static String resolvePath(Context context, Uri uri) {
        // Other schemes, a null cursor and an empty result all fall back to the Uri's path.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Column 0 is DATA, the only column asked for. Its value can be null.
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }
}
