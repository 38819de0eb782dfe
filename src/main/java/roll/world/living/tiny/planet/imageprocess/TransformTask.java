package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads the uri at the requested size, rotated by its stored orientation, and saves it to
 * outputFileName. The result is then handed to the callback.
 */
public class TransformTask extends AsyncTask<Void, Void, Void> {
    private Bitmap bitmap;
    private ResultCallback callback;
    private Context context;
    private String outputFileName;
    private int size;
    private Uri uri;
    private int orientation = 0;

    public TransformTask(Context context, Uri uri, String str, int i, ResultCallback resultCallback) {
        this.context = context;
        this.uri = uri;
        this.outputFileName = str;
        this.size = i;
        this.callback = resultCallback;
    }

    private int readOrientation(Context context, Uri uri) {
        Cursor query = context.getContentResolver().query(uri, new String[]{"orientation"}, null, null, null);
        int i = 0;
        if (query == null) {
            if (!uri.getPath().startsWith("content://")) {
                return 0;
            }
            try {
                i = new ExifInterface(uri.getPath()).getAttributeInt("Orientation", 0);
            } catch (Exception unused) {
            }
            if (i == 0 || i == 1) {
                return 0;
            }
            if (i == 3) {
                return 180;
            }
            if (i != 6) {
                return i != 8 ? 0 : 270;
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

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void... params) {
        try {
            int readOrientation = readOrientation(this.context, this.uri);
            int i = 0;
            // Grows the requested size until the decoded width is even.
            do {
                Bitmap bitmap = this.bitmap;
                if (bitmap != null) {
                    bitmap.recycle();
                    this.bitmap = null;
                }
                if (readOrientation != 0) {
                    // orientation stays 0 unless a non-zero rotation was read.
                    this.orientation = readOrientation;
                    RequestCreator request = Picasso.with(this.context).load(this.uri);
                    request.resize(this.size + i, this.size + i);
                    request.centerInside();
                    request.onlyScaleDown();
                    request.rotate((float) readOrientation);
                    this.bitmap = request.get();
                } else {
                    RequestCreator request = Picasso.with(this.context).load(this.uri);
                    request.resize(this.size + i, this.size + i);
                    request.centerInside();
                    request.onlyScaleDown();
                    this.bitmap = request.get();
                }
                // Each retry asks for one more pixel per side, for example 1000 then 1001. The
                // previous attempt is recycled first. A null decode ends the loop.
                i++;
                Bitmap bitmap2 = this.bitmap;
                if (bitmap2 != null && bitmap2.getWidth() % 2 == 0) {
                    break;
                }
            } while (this.bitmap != null);
            roll.world.living.tiny.planet.util.FileUtils.saveBitmap(this.context, this.bitmap, this.outputFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override // android.os.AsyncTask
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
