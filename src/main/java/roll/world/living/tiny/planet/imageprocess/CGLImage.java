/*
 * Loads a photo from a file or URI off the main thread, shrinks it to the GL surface size, and
 * shows it through a GLSurfaceView whose renderer applies the current GLFilter. A decode task
 * first reads the image bounds and picks a sample size. It then decodes, rotates by the stored
 * orientation, and either crops (CENTER_CROP) or fits (CENTER_INSIDE) the image to a target size.
 * That size comes from the surface, or from the current bitmap or display while the surface has no
 * size. The bitmap, filter and scale mode are shared between the main thread, the decode tasks and
 * the render thread.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class CGLImage {
    /**
     * Source image currently shown; null after clear or setScaleType, which changes how the target
     * size falls back.
     */
    private Bitmap bitmap;
    private final Context context;
    private GLSurfaceView glView;
    /**
     * Current filter. It is package-visible because ReadyNotifier synchronizes on it and calls
     * destroy and notify, and getProcessedBitmap waits on the same object.
     */
    GLFilter renderer;

    /**
     * On-screen renderer; it also lends its lock to the decode task and its output size to the
     * export in getProcessedBitmap.
     */
    private final SurfaceRenderer glRenderer;
    private ScaleMode scaleType = ScaleMode.CENTER_CROP;

    /**
     * Subclasses supply the source: decodeImage is called twice, first bounds-only and then for
     * pixels, and getOrientation gives the degrees passed to Matrix.postRotate.
     */
    private abstract class DecodeTask extends AsyncTask<Void, Void, Bitmap> {
        private final CGLImage cgl;
        private int targetHeight;
        private int targetWidth;

        protected abstract Bitmap decodeImage(BitmapFactory.Options options);

        protected abstract int getOrientation() throws IOException;

        public DecodeTask(CGLImage cgl) {
            this.cgl = cgl;
        }

        // Whether the image is still too large for the target at the current sample size.
        private boolean isFitAllowed(boolean widthTooLarge, boolean heightTooLarge) {
            // In CENTER_CROP only both sides over target count as too large, since cropping needs
            // each side to still cover the target; in CENTER_INSIDE either side over target
            // counts.
            if (CGLImage.this.scaleType == ScaleMode.CENTER_CROP) {
                if (widthTooLarge) {
                    if (heightTooLarge) {
                        return true;
                    }
                    return false;
                }
                return false;
            } else if (widthTooLarge || heightTooLarge) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Scales both sides by one factor so the image covers the target in CENTER_CROP and fits
         * inside it in CENTER_INSIDE. E.g. 4000×3000 into 1080×1920 with CENTER_CROP: the ratios
         * are 3.70 and 1.5625, so height becomes 1920 and width 1920/3000×4000 = 2560.
         */
        private int[] computeTargetSize(int width, int height) {
            float scaledHeight;
            float scaledWidth;
            float widthRatio = (float) width / this.targetWidth;
            float heightRatio = (float) height / this.targetHeight;
            if (CGLImage.this.scaleType == ScaleMode.CENTER_CROP ? widthRatio > heightRatio : widthRatio < heightRatio) {
                scaledHeight = this.targetHeight;
                scaledWidth = (scaledHeight / height) * width;
            } else {
                scaledWidth = this.targetWidth;
                scaledHeight = (scaledWidth / width) * height;
            }
            return new int[]{Math.round(scaledWidth), Math.round(scaledHeight)};
        }

        /**
         * The sample size used is the last one at which the image still counted as too large, so
         * the decoded bitmap is not smaller than the target by the mode's rule and is then scaled
         * down exactly. E.g. 4000×3000 for 1080×1920 in CENTER_INSIDE: 2 gives 2000 wide and 3
         * gives 1333, both too wide, while 4 gives 1000×750, so 3 is used.
         */
        private Bitmap decodeSampled() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass returns no pixels but fills outWidth and outHeight.
            decodeImage(options);
            int sampleSize = 1;
            while (true) {
                if (isFitAllowed(options.outWidth / sampleSize > this.targetWidth, options.outHeight / sampleSize > this.targetHeight)) {
                    sampleSize++;
                } else {
                    int inSampleSize = sampleSize - 1;
                    // Falls back to 1 when the first check already passes, meaning the source is
                    // not too large at full size.
                    if (inSampleSize < 1) {
                        inSampleSize = 1;
                    }
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = inSampleSize;
                    // RGB_565 uses two bytes per pixel and keeps no alpha.
                    options2.inPreferredConfig = Bitmap.Config.RGB_565;
                    options2.inPurgeable = true;
                    options2.inTempStorage = new byte[32768];
                    Bitmap decoded = decodeImage(options2);
                    if (decoded == null) {
                        return null;
                    }
                    // Rotation comes before scaling, so the target ratios apply to the upright
                    // image.
                    return scaleAndCrop(rotateBitmap(decoded));
                }
            }
        }

        /**
         * Returns a rotated copy and recycles the original. For 0 degrees or an IOException from
         * the orientation lookup, the input comes back unchanged.
         */
        private Bitmap rotateBitmap(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            try {
                int orientation = getOrientation();
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    return rotated;
                }
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return bitmap;
            }
        }

        /**
         * Once a distinct scaled copy exists, the input is recycled, so callers must not reuse the
         * bitmap they passed in.
         */
        private Bitmap scaleAndCrop(Bitmap bitmap) {
            int[] targetSize = computeTargetSize(bitmap.getWidth(), bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetSize[0], targetSize[1], true);
            if (scaled != bitmap) {
                bitmap.recycle();
                System.gc();
            }
            if (CGLImage.this.scaleType == ScaleMode.CENTER_CROP) {
                // Overflow is the excess on each axis, and taking half of it from each side
                // centres the kept area. In the 2560×1920 example overflowX is 1480, so the crop
                // starts at x = 740 and keeps 1080 pixels.
                int overflowX = targetSize[0] - this.targetWidth;
                int overflowY = targetSize[1] - this.targetHeight;
                Bitmap cropped = Bitmap.createBitmap(scaled, overflowX / 2, overflowY / 2, targetSize[0] - overflowX, targetSize[1] - overflowY);
                if (cropped != scaled) {
                    scaled.recycle();
                    return cropped;
                }
                return cropped;
            }
            return scaled;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // While the surface has no size, this waits up to 3 seconds on the renderer's lock. A
            // notify on that lock ends the wait sooner, and after a timeout the target falls back
            // to the bitmap or display size.
            if (CGLImage.this.glRenderer != null && CGLImage.this.glRenderer.getWidth() == 0) {
                try {
                    synchronized (CGLImage.this.glRenderer.lock) {
                        CGLImage.this.glRenderer.lock.wait(3000L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The target size is read here, after the wait, not when the task is created.
            this.targetWidth = CGLImage.this.getTargetWidth();
            this.targetHeight = CGLImage.this.getTargetHeight();
            return decodeSampled();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread. The old image is cleared even when decoding gave null,
            // which leaves the view empty.
            this.cgl.clear();
            this.cgl.setBitmap(bitmap);
        }
    }

    public CGLImage(Context context) {
        // Throws before any field is set when the device lacks OpenGL ES 2.0.
        if (!isGlEs2Supported(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }
        this.context = context;
        this.renderer = new GLFilter();
        this.glRenderer = new SurfaceRenderer(this.renderer);
    }

    private boolean isGlEs2Supported(Context context) {
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 131072 (2 << 16) means
        // 2.0.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion >= 131072;
    }

    /**
     * Prefers the surface height. While that is 0 it uses the current bitmap's height, and with no
     * bitmap it uses the default display height.
     */
    private int getTargetHeight() {
        if (this.glRenderer == null || this.glRenderer.getHeight() == 0) {
            Bitmap bitmap = this.bitmap;
            if (bitmap == null) {
                return ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            }
            return bitmap.getHeight();
        }
        return this.glRenderer.getHeight();
    }

    /**
     * Same fallback order as getTargetHeight, for width.
     */
    private int getTargetWidth() {
        if (this.glRenderer == null || this.glRenderer.getWidth() == 0) {
            Bitmap bitmap = this.bitmap;
            if (bitmap == null) {
                return ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            }
            return bitmap.getWidth();
        }
        return this.glRenderer.getWidth();
    }

    /**
     * Renders the current bitmap through the current filter into a new bitmap, or returns null
     * with no filter or bitmap. It blocks the caller, so it must not run on the thread that
     * executes the queued ReadyNotifier.
     */
    public Bitmap getProcessedBitmap(boolean recycle) {
        if (this.renderer == null || this.bitmap == null) {
            return null;
        }
        if (this.glView != null) {
            // The queued ReadyNotifier destroys the filter and notifies. requestRender is issued
            // while this thread holds the filter's monitor, so that notify cannot arrive before
            // the wait begins.
            this.glRenderer.clear();
            this.glRenderer.queueOnDraw(new ReadyNotifier(this));
            synchronized (this.renderer) {
                requestRender();
                try {
                    this.renderer.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Offscreen pass: a separate renderer takes the on-screen output size and scale mode, the
        // filter is sized to the bitmap, and ImageOutput draws the result into a bitmap.
        SurfaceRenderer imageRenderer = new SurfaceRenderer(this.renderer);
        imageRenderer.setRotation(Orientation.NORMAL, this.glRenderer.getOutputHeight(), this.glRenderer.getOutputWidth());
        imageRenderer.setScaleType(this.scaleType);
        this.renderer.onOutputSizeChanged(new Point(this.bitmap.getWidth(), this.bitmap.getHeight()), 0);
        ImageOutput imageOutput = new ImageOutput(100, 100);
        imageOutput.setInput(imageRenderer);
        imageRenderer.setBitmap(this.bitmap, recycle);
        Bitmap renderToBitmap = imageOutput.renderToBitmap(this.renderer);
        this.renderer.destroy();
        imageRenderer.clear();
        imageOutput.release();
        // The filter and bitmap are handed back to the on-screen renderer and a redraw is
        // requested, so the preview resumes with the same state.
        this.glRenderer.setFilter(this.renderer);
        if (this.bitmap != null) {
            this.glRenderer.setBitmap(this.bitmap, false);
        }
        requestRender();
        return renderToBitmap;
    }

    public void clear() {
        this.glRenderer.clear();
        // Nulling the bitmap makes later target sizes fall back to the display size while the
        // surface has none.
        this.bitmap = null;
        requestRender();
    }

    public void adjustFilter(float red, float green, float blue) {
        this.glRenderer.adjustFilter(red, green, blue);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.glRenderer.setBitmap(bitmap, false);
        requestRender();
    }

    /**
     * The bitmap must not be null, because its size is read to size the new filter before the
     * filter is installed.
     */
    public void setBitmapWithRenderer(Bitmap bitmap, GLFilter filter) {
        this.bitmap = bitmap;
        this.glRenderer.setBitmap(bitmap, false);
        this.renderer = filter;
        this.renderer.onOutputSizeChanged(new Point(this.bitmap.getWidth(), this.bitmap.getHeight()), 0);
        this.glRenderer.setFilter(this.renderer);
        requestRender();
    }

    public void loadUri(Uri uri) {
        // Decoding runs in an AsyncTask, and its result replaces the current image on the main
        // thread.
        new UriDecodeTask(this, uri).execute();
    }

    public void attachView(GLSurfaceView surfaceView) {
        this.glView = surfaceView;
        // Requests an OpenGL ES 2.0 context with 8-bit RGBA, 16-bit depth and no stencil, and a
        // matching RGBA_8888 surface.
        this.glView.setEGLContextClientVersion(2);
        this.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.glView.getHolder().setFormat(PixelFormat.RGBA_8888);
        this.glView.setRenderer(this.glRenderer);
        // Frames are drawn only on requestRender.
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.glView.requestRender();
    }

    public void loadFile(File file) {
        new FileDecodeTask(this, file).execute();
    }

    void runOnRenderThread(Runnable runnable) {
        this.glRenderer.runOnRenderThread(runnable);
    }

    public void setRotation(Orientation orientation) {
        this.glRenderer.setRotation(orientation);
    }

    public void setScaleType(ScaleMode scaleMode) {
        // Drops the current image, since it was scaled and cropped for the old mode; callers must
        // load it again.
        this.scaleType = scaleMode;
        this.glRenderer.setScaleType(scaleMode);
        this.glRenderer.clear();
        this.bitmap = null;
        requestRender();
    }

    public void setRenderer(GLFilter filter) {
        this.renderer = filter;
        this.glRenderer.setFilter(this.renderer);
        requestRender();
    }

    public int getMaxTextureSize() {
        // Builds a throwaway offscreen output with an empty renderer only to query the limit, then
        // releases it.
        SurfaceRenderer imageRenderer = new SurfaceRenderer(null);
        ImageOutput imageOutput = new ImageOutput(100, 100);
        imageOutput.setInput(imageRenderer);
        int maxTextureSize = imageOutput.getMaxTextureSize();
        imageOutput.release();
        return maxTextureSize;
    }

    public void requestRender() {
        // Does nothing until attachView has set a view.
        if (this.glView != null) {
            this.glView.requestRender();
        }
    }

    private class FileDecodeTask extends DecodeTask {
        private final File file;

        public FileDecodeTask(CGLImage cgl, File file) {
            super(cgl);
            this.file = file;
        }

        @Override
        protected int getOrientation() throws IOException {
            // Every value but the three rotations, including the mirrored ones, maps to 0.
            int attributeInt = new ExifInterface(this.file.getAbsolutePath()).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
            if (attributeInt == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }
            if (attributeInt != ExifInterface.ORIENTATION_ROTATE_90) {
                return attributeInt != ExifInterface.ORIENTATION_ROTATE_270 ? 0 : 270;
            }
            return 90;
        }

        @Override
        protected Bitmap decodeImage(BitmapFactory.Options options) {
            return BitmapFactory.decodeFile(this.file.getAbsolutePath(), options);
        }
    }

    /**
     * Reads from a content or http(s) URI; the rotation comes from the provider's orientation
     * column.
     */
    private class UriDecodeTask extends DecodeTask {
        private final Uri uri;

        public UriDecodeTask(CGLImage cgl, Uri uri) {
            super(cgl);
            this.uri = uri;
        }

        @Override
        protected int getOrientation() {
            Cursor query = CGLImage.this.context.getContentResolver().query(this.uri, new String[]{"orientation"}, null, null, null);
            // Any result other than exactly one row gives 0 degrees, and the cursor is closed on
            // both paths.
            if (query != null && query.getCount() == 1) {
                query.moveToFirst();
                int orientation = query.getInt(0);
                query.close();
                return orientation;
            }
            if (query != null) query.close();
            return 0;
        }

        @Override
        protected Bitmap decodeImage(BitmapFactory.Options options) {
            InputStream inputStream;
            try {
                // A scheme starting with http also covers https, and any other scheme goes through
                // the content resolver. A null scheme throws here and, like any failure, is caught
                // and yields null.
                if (this.uri.getScheme().startsWith("http") || this.uri.getScheme().startsWith("https")) {
                    inputStream = new URL(this.uri.toString()).openStream();
                } else {
                    inputStream = CGLImage.this.context.getContentResolver().openInputStream(this.uri);
                }
                // This is called twice per decode, once for bounds and once for pixels, and each
                // call opens a fresh stream, closed once read.
                try (InputStream in = inputStream) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * CENTER_CROP fills the target and crops the excess; CENTER_INSIDE fits the whole image inside
     * it.
     */
    public enum ScaleMode {
        CENTER_INSIDE,
        CENTER_CROP
    }
}
