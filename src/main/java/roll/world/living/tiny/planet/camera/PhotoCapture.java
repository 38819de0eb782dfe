/*
 * A camera host that configures the camera, tracks focus, and post-processes each captured JPEG.
 * adjustPreviewParameters picks a focus mode and the largest picture size within the cached GPU
 * texture limit. onAutoFocus records the Camera object, flash modes and rotation, which
 * setFocusArea and supportsFlash then rely on. When a picture arrives, the base host writes it to
 * the output file. When saveOnCapture is set, that file is re-read through CaptureTransform and
 * rewritten. The activity is then told of success or failure on the UI thread.
 */
package roll.world.living.tiny.planet.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;

import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.activity.CameraActivity;
import roll.world.living.tiny.planet.imageprocess.CGLImage;

public class PhotoCapture extends SimpleCameraHost implements AutoFocusCallback {
    /**
     * -1 marks "not read yet". It is static, so readMaxTextureSize runs once per process.
     */
    private static int cachedMaxTextureSize = -1;

    /**
     * CaptureNotifier reads this field on the UI thread to report a saved picture.
     */
    CameraActivity activity;
    private int rotation;
    /**
     * Null until the first onAutoFocus callback. While it is null, setFocusArea does nothing and
     * autoFocusAvailable asks the activity to start focusing.
     */
    private Camera camera;
    /**
     * Filled from the parameters in adjustPreviewParameters and again in onAutoFocus. It stays
     * null until then, which supportsFlash treats as no flash support.
     */
    private List<String> flashModes;
    private boolean frontFacing;
    /**
     * When true, the byte-array saveImage re-processes the written file before reporting.
     * Otherwise the file as written by the base host is reported as saved.
     */
    private boolean saveOnCapture;
    private int maxPictureSize;

    private Uri outputUri;

    public PhotoCapture(CameraActivity activity, boolean frontFacing) {
        super(activity);
        this.activity = activity;
        this.rotation = 0;
        this.frontFacing = frontFacing;
        // Holds getMaxTextureSize(), which pickPictureSize uses as the limit for both picture
        // width and height.
        this.maxPictureSize = getMaxTextureSize();

        // Computed once here, so every capture by this host is written to and re-read from the
        // same URI.
        outputUri = Uri.fromFile(getPhotoPath());
    }

    private static int readMaxTextureSize(Context context) {
        CGLImage imageUtil = new CGLImage(context);
        return imageUtil.getMaxTextureSize();
    }

    /**
     * Reads the limit from CGLImage on the first call and caches it in the static field. Later
     * calls return the cached value.
     */
    public static int getMaxTextureSize() {
        if (cachedMaxTextureSize < 0) {
            cachedMaxTextureSize = readMaxTextureSize(App.getAppContext());
        }

        return cachedMaxTextureSize;
    }

    @Override
    public Parameters adjustPreviewParameters(Parameters parameters) {
        // Stored here so supportsFlash can answer before the first focus callback.
        this.flashModes = parameters.getSupportedFlashModes();
        parameters = applyFocusMode(parameters);
        return applyPictureSize(parameters);
    }

    @Override
    public Size getPictureSize(PictureTransaction xact, Parameters parameters) {
        return pickPictureSize(parameters);
    }

    public void setFocusArea(Rect focus) {
        if (camera != null) {
            Parameters params = camera.getParameters();
            // A camera reporting zero focus areas gets no area change, but the parameters are
            // still written back below.
            if (params.getMaxNumFocusAreas() > 0) {
                if (focus != null) {
                    // The Camera API requires an area weight between 1 and 1000, and 1000 is the
                    // top of that range.
                    params.setFocusAreas(Arrays.asList(new Camera.Area(focus, 1000)));
                    List<String> modes = params.getSupportedFocusModes();
                    // A touch focus uses "auto" when the camera supports it; otherwise the current
                    // focus mode is kept.
                    if (modes.contains("auto")) params.setFocusMode("auto");
                } else {
                    // Clearing the area returns the camera to continuous-picture mode when that
                    // mode is supported.
                    params.setFocusAreas(null);
                    List<String> modes = params.getSupportedFocusModes();
                    if (modes.contains("continuous-picture")) params.setFocusMode("continuous-picture");
                }
            }

            camera.setParameters(params);
        }
    }

    /**
     * Left empty; saving happens only in the byte-array callback below.
     */
    @Override
    public void saveImage(PictureTransaction xact, Bitmap full) {
    }

    @Override
    public void saveImage(PictureTransaction xact, byte[] bytes) {
        // The host writes the bytes first, then saveImage() reloads outputUri, so this order must stay.
        super.saveImage(xact, bytes);
        // A picture that could not be saved is not handed on as saved.
        if (saveOnCapture && !saveImage()) {
            activity.runOnUiThread(activity::onPictureFailed);
            return;
        }
        activity.runOnUiThread(new CaptureNotifier(this));
    }

    public void setSaveOnCapture(boolean saveOnCapture) {
        this.saveOnCapture = saveOnCapture;
    }

    public boolean supportsFlash(String mode) {
        // Returns false until flash modes have been read, and also for a camera whose parameters
        // list no flash modes.
        return flashModes != null && flashModes.contains(mode);
    }

    /**
     * Picks the largest-area size whose width and height both fit within maxPictureSize. With 4096,
     * 4000x3000 qualifies and 4160x3120 does not. It returns null if none fits.
     */
    protected Size pickPictureSize(Parameters params) {
        Size currBest = null;
        for (Size size : params.getSupportedPictureSizes()) {
            if (size.width <= maxPictureSize && size.height <= maxPictureSize) {
                if (currBest == null) currBest = size;
                else if ((long) size.width * size.height > (long) currBest.width * currBest.height) {
                    currBest = size;
                }
            }
        }

        return currBest;
    }

    @Override
    public boolean useSingleShotMode() {
        return true;
    }

    protected Parameters applyFocusMode(Parameters params) {
        // Prefers continuous-picture, then auto, then infinity. If none is supported, or the list
        // is null, the camera's current mode is left unchanged.
        List<String> modes = params.getSupportedFocusModes();
        if (modes != null) {
            if (modes.contains("continuous-picture")) {
                params.setFocusMode("continuous-picture");
            } else if (modes.contains("auto")) {
                params.setFocusMode("auto");
            } else if (modes.contains("infinity")) {
                params.setFocusMode("infinity");
            }
        }

        return params;
    }

    @Override
    public boolean useFullBleedPreview() {
        return true;
    }

    protected Parameters applyPictureSize(Parameters params) {
        Size best = pickPictureSize(params);
        // If no supported size fits the texture limit, the camera's default picture size is kept.
        if (best != null) {
            params.setPictureSize(best.width, best.height);
        }

        return params;
    }

    @Override
    public void autoFocusAvailable() {
        // Before the first focus callback, camera is null, so this asks the activity for an
        // initial autofocus. Later calls do nothing.
        if (camera == null) activity.autoFocus(null);
    }

    @Override
    protected File getPhotoDirectory() {
        return activity.getFilesDir();
    }

    @Override
    protected String getPhotoFilename() {
        return "current_image_original.jpg";
    }

    @Override
    protected boolean scanSavedImage() {
        return false;
    }

    @Override
    public boolean useFrontFacingCamera() {
        return frontFacing;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        super.onAutoFocus(success, camera);
        // True only on the first callback, because camera is assigned on the next line.
        boolean firstFocus = this.camera == null;
        this.camera = camera;
        // Re-read from the live camera's parameters.
        this.flashModes = this.camera.getParameters().getSupportedFlashModes();

        try {
            // The rotation parameter may be missing or non-numeric. Any exception, including
            // parsing a null string, falls back to 0.
            rotation = Integer.parseInt(camera.getParameters().get("rotation"));
        } catch (Exception e) {
            rotation = 0;
        }

        // On the first callback only, the running autofocus is cancelled before the activity is
        // told the camera is focused.
        if (firstFocus) camera.cancelAutoFocus();
        activity.onCameraFocused();
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Re-reads the image at outputUri through CaptureTransform and overwrites the same file as
     * JPEG at quality 100. Returns whether the file was written.
     */
    protected boolean saveImage() {
        try {
            RequestCreator request = Picasso
                    .with(activity)
                    .load(outputUri);
            request.transform(new CaptureTransform(this));
            // Picasso's get() loads synchronously and cannot be called on the main thread.
            Bitmap bitmap = request.get();

            File saveFile = new File(outputUri.getPath());
            // The old file is deleted and recreated so the compressed output replaces the original
            // capture.
            saveFile.delete();
            saveFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(saveFile);
            bitmap.compress(CompressFormat.JPEG, 100, fos);
            fos.close();
            // Only an IOException makes this method return false.
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
