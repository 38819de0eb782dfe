// Stand-in for the CWAC camera library's CameraView (served by no registry): it opens the
// android.hardware.Camera its host chooses, shows the preview on a SurfaceView, autofocuses and
// takes pictures, handing the JPEG bytes to the host on a background thread.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Arrays;

public class CameraView extends ViewGroup implements SurfaceHolder.Callback {
    private final SimpleCameraHost host;
    private final SurfaceView surface;
    private SurfaceHolder holder;
    private Camera camera;
    private Size previewSize;
    private int displayOrientation;

    public CameraView(Context context, SimpleCameraHost host) {
        super(context);
        this.host = host;
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface);
    }

    /** Opens the camera facing as the host asks and starts the preview. */
    public void onResume() {
        int facing = host.useFrontFacingCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int n = 0; n < Camera.getNumberOfCameras(); n++) {
            Camera.getCameraInfo(n, info);
            if (info.facing == facing) {
                id = n;
                break;
            }
        }
        Camera.getCameraInfo(id, info);

        // The picture is turned to the device's orientation, the preview to the display's; the
        // front camera's preview is mirrored.
        int degrees = 90 * ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int rotation = host.useFrontFacingCamera() ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        displayOrientation = host.useFrontFacingCamera() ? (360 - rotation) % 360 : rotation;

        camera = Camera.open(id);
        camera.setDisplayOrientation(displayOrientation);
        Parameters parameters = camera.getParameters();
        previewSize = parameters.getPreviewSize();
        // The supported size of largest area is taken whatever the view's size or aspect, where
        // the CWAC library asks its host's getPreviewSize for the size.
        for (Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width * size.height > previewSize.width * previewSize.height) previewSize = size;
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setRotation(rotation);
        camera.setParameters(host.adjustPreviewParameters(parameters));
        if (holder != null) setPreviewDisplay();
        camera.startPreview();
        requestLayout();

        String focusMode = camera.getParameters().getFocusMode();
        if (Arrays.asList(Parameters.FOCUS_MODE_AUTO, Parameters.FOCUS_MODE_MACRO,
                Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Parameters.FOCUS_MODE_CONTINUOUS_VIDEO).contains(focusMode)) {
            host.autoFocusAvailable();
        }
    }

    public void onPause() {
        // With no camera open this throws, unlike the CWAC library's CameraView, which checks for
        // an open camera first.
        camera.release();
        camera = null;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void autoFocus() {
        camera.autoFocus(host);
    }

    public void takePicture(final PictureTransaction xact) {
        Parameters parameters = camera.getParameters();
        Size size = xact.host.getPictureSize(xact, parameters);
        if (size != null) parameters.setPictureSize(size.width, size.height);
        if (xact.flashMode != null) parameters.setFlashMode(xact.flashMode);
        camera.setParameters(parameters);
        camera.takePicture(null, null, (data, device) -> {
            if (!xact.host.useSingleShotMode()) device.startPreview();
            // Only the byte array form of saveImage is called; the CWAC library can also hand the
            // host a Bitmap.
            new Thread(() -> xact.host.saveImage(xact, data)).start();
        });
    }

    private void setPreviewDisplay() {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (camera != null) setPreviewDisplay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }

    /** Centres the preview at its aspect: covering the view (full bleed) or fitting inside it. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        boolean turned = displayOrientation % 180 != 0;
        int previewWidth = turned ? previewSize.height : previewSize.width;
        int previewHeight = turned ? previewSize.width : previewSize.height;
        float scaleX = (float) width / previewWidth;
        float scaleY = (float) height / previewHeight;
        float scale = host.useFullBleedPreview() ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        int w = Math.round(previewWidth * scale);
        int h = Math.round(previewHeight * scale);
        surface.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        surface.layout((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }
}
