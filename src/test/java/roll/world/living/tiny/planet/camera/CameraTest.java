package roll.world.living.tiny.planet.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import host.CameraDevice;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import roll.world.living.tiny.planet.Host;
import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.activity.CameraActivity;
import roll.world.living.tiny.planet.activity.CropActivity;
import roll.world.living.tiny.planet.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on each openCamera call; shoot and the tests act on whichever screen was opened
     * last.
     */
    private CameraActivity camera;

    /** MainActivity's camera control opens the camera screen; the host's camera answers its autofocus. */
    private ActivityController<CameraActivity> openCamera() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.openCamera(null);
        ActivityController<CameraActivity> controller =
                Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        camera = controller.get();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Gives Camera access for the last opened id, so tests can read the parameters the screen set.
     */
    private static Camera opened() {
        return Camera.open(ShadowCamera.getLastOpenedCameraId());
    }

    /** The user has granted what the app asks for. */
    @Before
    public void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void cameraIsAskedForAndDenialClosesTheScreen() {
        // Overrides the grant made in the @Before method, so the screen has to ask.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> controller = openCamera();
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        ViewGroup preview = camera.findViewById(R.id.preview_layout);
        // While permission is missing, the preview layout holds a single child.
        assertEquals(1, preview.getChildCount());

        // Pausing and resuming around the result follows the lifecycle a permission dialog puts
        // the screen through.
        controller.pause();
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // The preview is in place and the camera's flash modes are known.
        assertEquals(2, preview.getChildCount());
        TextView flash = camera.findViewById(R.id.btn_flash);
        // One click moves the flash from its starting mode to auto.
        flash.performClick();
        assertEquals(camera.getString(R.string.camera_flash, Camera.Parameters.FLASH_MODE_AUTO), flash.getText().toString());

        // A fresh screen, with the camera permission still denied, asks again; this time the
        // answer is a denial.
        openCamera();
        request = shadowOf(camera).getLastRequestedPermission();
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(camera.isFinishing());
        assertEquals("The camera can't be used without the camera permission.", ShadowToast.getTextOfLatestToast());
    }

    /** Shoots, waits for the adjust screen to load the picture and returns the picture. */
    private Bitmap shoot() {
        camera.findViewById(R.id.btn_shutter).performClick();
        Host.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        File photo = new File(camera.getFilesDir(), "current_image_original.jpg");
        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.getData());
        assertTrue(camera.isFinishing());
        CropActivity adjust = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        Host.waitFor(() -> adjust.document.getProcessedBitmap() != null);
        Bitmap loaded = adjust.document.getProcessedBitmap();
        // The processed picture is portrait, matching the turned photo.
        assertTrue(loaded.getHeight() > loaded.getWidth());
        return BitmapFactory.decodeFile(photo.getPath());
    }

    /** The corners of the picture, clockwise from the top left, are the device's corners starting at the given one. */
    private static void assertTurned(Bitmap picture, int first) {
        int w = picture.getWidth() - 1, h = picture.getHeight() - 1;
        int[][] corners = {{4, 4}, {w - 4, 4}, {w - 4, h - 4}, {4, h - 4}};
        for (int i = 0; i < 4; i++) {
            int expected = CameraDevice.CORNERS[(first + i) % 4];
            int actual = picture.getPixel(corners[i][0], corners[i][1]);
            assertEquals(Color.red(expected), Color.red(actual), 40);
            assertEquals(Color.green(expected), Color.green(actual), 40);
            assertEquals(Color.blue(expected), Color.blue(actual), 40);
        }
    }

    /** The 800x600 pictures come out upright: turned by 90 degrees (back) and 270 (front), on every start. */
    @Test
    public void backAndFrontCaptureWriteUprightJpegAndOpenCrop() {
        // Runs twice to check the result holds on a second start of the screen, not only the
        // first.
        for (int start = 0; start < 2; start++) {
            openCamera();
            Bitmap back = shoot();
            assertEquals(600, back.getWidth());
            assertEquals(800, back.getHeight());
            // 3 means a 90-degree clockwise turn for the back camera; 1 for the front means the
            // frame's top right leads, a 270-degree turn.
            assertTurned(back, 3);

            openCamera();
            // Switching reopens the camera with id 1, the front camera.
            camera.findViewById(R.id.btn_switch).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1, ShadowCamera.getLastOpenedCameraId());
            Bitmap front = shoot();
            assertEquals(600, front.getWidth());
            assertEquals(800, front.getHeight());
            assertTurned(front, 1);
        }
    }

    @Test
    public void picksLargestFittingPictureSizeAndPreferredFocusMode() {
        openCamera();
        PhotoCapture capture = new PhotoCapture(camera, false);
        Camera.Parameters params = opened().getParameters();
        // Of the three sizes, 4000x3000 is chosen and the larger 4160x3120 is passed over. A list
        // holding only 4160x3120 gives null, so that size is over the bound.
        params.set("picture-size-values", "1920x1080,4160x3120,4000x3000");
        Camera.Size size = capture.pickPictureSize(params);
        assertEquals(4000, size.width);
        assertEquals(3000, size.height);
        params.set("picture-size-values", "4160x3120");
        assertNull(capture.pickPictureSize(params));

        // Auto is chosen both when it is offered beside infinity and when only fixed is listed.
        params.set("focus-mode-values", "infinity,auto");
        assertEquals("auto", capture.applyFocusMode(params).getFocusMode());
        params.set("focus-mode-values", "fixed");
        assertEquals("auto", capture.applyFocusMode(params).getFocusMode());
    }

    @Test
    public void focusTapSetsOneFocusArea() {
        openCamera();
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (100, 100) on the preview is enough to set exactly one focus area.
        camera.findViewById(R.id.preview_layout).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(1, opened().getParameters().getFocusAreas().size());
    }
}
