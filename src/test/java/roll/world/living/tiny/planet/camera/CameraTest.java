package roll.world.living.tiny.planet.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import roll.world.living.tiny.planet.Host;
import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.activity.CameraActivity;
import roll.world.living.tiny.planet.activity.CropActivity;
import roll.world.living.tiny.planet.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.Device.class)
public class CameraTest {
    /** The phone's camera: Robolectric's, which here keeps the camera opened and shoots a 40x20 JPEG. */
    @Implements(Camera.class)
    public static class Device extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open(int id) {
            opened = ShadowCamera.open(id);
            return opened;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), opened);
        }
    }

    private CameraActivity camera;

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The back camera is mounted turned by 90 degrees; MainActivity's camera control opens it. */
    @Before
    public void openCamera() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.openCamera(null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // The camera answers the first autofocus the preview asked for.
        shadowOf(Device.opened).invokeAutoFocusCallback(true, Device.opened);
    }

    @Test
    public void captureWritesUprightJpegAndOpensCrop() {
        camera.findViewById(R.id.btn_shutter).performClick();
        Host.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);

        File photo = new File(camera.getFilesDir(), "current_image_original.jpg");
        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.getData());
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void captureTransformTurnsByReportedRotation() {
        PhotoCapture capture = new PhotoCapture(camera, false);
        capture.onAutoFocus(true, Device.opened);
        Bitmap turned = new CaptureTransform(capture).transform(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }

    @Test
    public void picksLargestFittingPictureSizeAndPreferredFocusMode() {
        PhotoCapture capture = new PhotoCapture(camera, false);
        Camera.Parameters params = Device.opened.getParameters();
        params.set("picture-size-values", "1920x1080,4160x3120,4000x3000");
        Camera.Size size = capture.pickPictureSize(params);
        assertEquals(4000, size.width);
        assertEquals(3000, size.height);
        params.set("picture-size-values", "4160x3120");
        assertNull(capture.pickPictureSize(params));

        params.set("focus-mode-values", "infinity,auto");
        assertEquals("auto", capture.applyFocusMode(params).getFocusMode());
        params.set("focus-mode-values", "fixed");
        assertEquals("auto", capture.applyFocusMode(params).getFocusMode());
    }

    @Test
    public void focusTapSetsOneFocusArea() {
        long now = SystemClock.uptimeMillis();
        camera.findViewById(R.id.preview_layout).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(1, Device.opened.getParameters().getFocusAreas().size());
    }
}
