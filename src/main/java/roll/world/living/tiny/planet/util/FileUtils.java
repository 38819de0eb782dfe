package roll.world.living.tiny.planet.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import roll.world.living.tiny.planet.App;

/**
 * Saving of bitmaps and streams. Failures are printed, not thrown.
 */
public class FileUtils {

    /**
     * Saves a JPEG into App.getStorageDir() as name_time.jpg.
     */
    public static File saveBitmap(Context context, String name, Bitmap bitmap) {
        // The name includes the time in milliseconds, so two saves of one name within the same
        // millisecond write the same file.
        return saveJpeg(bitmap, name + "_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Saves a JPEG into App.getStorageDir() as prefix_name_time.jpg.
     */
    public static File saveBitmap(Context context, String name, Bitmap bitmap, String prefix) {
        return saveJpeg(bitmap, prefix + "_" + name + "_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Saves a PNG into the app's private files (Context.getFileStreamPath(fileName)).
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // This replaces any file of that name. try-with-resources closes the stream on failure
        // too.
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream into the app's private files and closes it.
     */
    public static void saveStreamToFile(Context context, InputStream input, String fileName) {
        // The input is closed here, on success and on failure alike.
        try (InputStream in = input;
             OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            // The copy works in 8 KB chunks. read returns -1 only at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File saveJpeg(Bitmap bitmap, String fileName) {
        File file = new File(App.getStorageDir(), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality is 95. The File is returned even when writing failed, so the file may be
            // missing or partial.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
