// Stand-in for the CWAC camera library's camera host base class (served by no registry): it
// chooses the camera and its parameters for CameraView and writes the JPEG bytes of a picture to
// getPhotoPath() = new File(getPhotoDirectory(), getPhotoFilename()).
package com.commonsware.cwac.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class SimpleCameraHost implements Camera.AutoFocusCallback {
    private final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context;
    }

    /** Adjusts the parameters before the preview starts. */
    public Parameters adjustPreviewParameters(Parameters parameters) {
        return parameters;
    }

    /** The picture size for a transaction; null keeps the current one. */
    public Size getPictureSize(PictureTransaction xact, Parameters parameters) {
        // Keeps the current size, where the CWAC host picks the largest supported one.
        return parameters.getPictureSize();
    }

    /** Receives the picture as a bitmap; CameraView hands over JPEG bytes only. */
    public void saveImage(PictureTransaction xact, Bitmap bitmap) {
    }

    /** Writes the JPEG bytes to getPhotoPath(), off the main thread. */
    public void saveImage(PictureTransaction xact, byte[] image) {
        File photo = getPhotoPath();
        try {
            FileOutputStream fos = new FileOutputStream(photo);
            fos.write(image);
            fos.close();
            if (scanSavedImage()) MediaScannerConnection.scanFile(context, new String[]{photo.getPath()}, null, null);
        } catch (IOException e) {
        }
    }

    /** Single shot: the preview is not restarted after a picture. */
    public boolean useSingleShotMode() {
        return false;
    }

    /** Full bleed: the preview covers the whole view, cropped, instead of fitting inside it. */
    public boolean useFullBleedPreview() {
        return false;
    }

    /** Called when the preview runs with a focus mode that can autofocus. */
    public void autoFocusAvailable() {
    }

    protected abstract File getPhotoDirectory();

    protected abstract String getPhotoFilename();

    public File getPhotoPath() {
        return new File(getPhotoDirectory(), getPhotoFilename());
    }

    /** Whether the saved picture is handed to the media scanner. */
    protected boolean scanSavedImage() {
        return true;
    }

    /** Whether the front camera is used. */
    public boolean useFrontFacingCamera() {
        return false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
