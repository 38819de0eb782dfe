/*
 * Prepares a downscaled, upright copy of an image in the background and saves it in the app's
 * files directory. doInBackground reads the image's rotation and asks Picasso for a version no
 * larger than size on each side, rotated by that amount. It retries until the width is even, then
 * saves the result with FileUtils. onPostExecute passes the saved file's URI, the bitmap, the
 * source URI and the applied rotation to the callback.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import roll.world.living.tiny.planet.util.FileUtils;

public class TransformTask extends AsyncTask<Void, Void, Void> {
    private Bitmap bitmap;
    private ResultCallback callback;
    private Context context;
    private String outputFileName;
    private int size;
    private Uri uri;
    /**
     * Rotation actually applied; stays 0 when none was needed.
     */
    private int orientation = 0;

    public TransformTask(Context context, Uri uri, String outputFileName, int size, ResultCallback callback) {
        this.context = context;
        this.uri = uri;
        this.outputFileName = outputFileName;
        this.size = size;
        this.callback = callback;
    }

    private int readOrientation(Context context, Uri uri) {
        Cursor query = context.getContentResolver().query(uri, new String[]{"orientation"}, null, null, null);
        int exifOrientation = 0;
        if (query == null) {
            if (!uri.getPath().startsWith("content://")) {
                return 0;
            }
            try {
                exifOrientation = new ExifInterface(uri.getPath()).getAttributeInt("Orientation", ExifInterface.ORIENTATION_UNDEFINED);
            } catch (Exception unused) {
            }
            if (exifOrientation == ExifInterface.ORIENTATION_UNDEFINED || exifOrientation == ExifInterface.ORIENTATION_NORMAL) {
                return 0;
            }
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }
            if (exifOrientation != ExifInterface.ORIENTATION_ROTATE_90) {
                return exifOrientation != ExifInterface.ORIENTATION_ROTATE_270 ? 0 : 270;
            }
            return 90;
        } else if (query.getCount() != 1) {
            query.close();
            return 0;
        } else {
            query.moveToFirst();
            int value = query.getInt(0);
            query.close();
            return value;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            int rotation = readOrientation(this.context, this.uri);
            int extraPixels = 0;
            // Grows the requested size until the decoded width is even.
            do {
                // The previous attempt's bitmap is recycled before the next request.
                if (this.bitmap != null) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
                if (rotation != 0) {
                    this.orientation = rotation;
                    RequestCreator request = Picasso.with(this.context).load(this.uri);
                    // Each retry asks for one pixel more per side; e.g. a request of 1000 that
                    // gives a 751-wide result is retried at 1001, 1002 and so on. centerInside and
                    // onlyScaleDown keep the aspect ratio and never enlarge a smaller image.
                    request.resize(this.size + extraPixels, this.size + extraPixels);
                    request.centerInside();
                    request.onlyScaleDown();
                    request.rotate(rotation);
                    this.bitmap = request.get();
                } else {
                    RequestCreator request = Picasso.with(this.context).load(this.uri);
                    request.resize(this.size + extraPixels, this.size + extraPixels);
                    request.centerInside();
                    request.onlyScaleDown();
                    this.bitmap = request.get();
                }
                extraPixels++;
                if (this.bitmap != null && this.bitmap.getWidth() % 2 == 0) {
                    break;
                }
            } while (this.bitmap != null);
            // Saves whatever bitmap the loop exited with, after either an even width or a null
            // result.
            FileUtils.saveBitmap(this.context, this.bitmap, this.outputFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (this.callback != null) {
            // Background exceptions are only printed, so this always runs, and the bitmap may be
            // null. The callback takes ownership of the bitmap. Without a callback, a bitmap is
            // recycled here.
            this.callback.onImageReady(Uri.fromFile(this.context.getFileStreamPath(this.outputFileName)), this.bitmap, this.uri, this.orientation);
        } else if (this.bitmap != null) {
            this.bitmap.recycle();
        }
    }
}
