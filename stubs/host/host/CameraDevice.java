// Host stand-in: the phone's cameras. Robolectric's camera lists none, never answers an autofocus and
// shoots 0 bytes; this one has a back camera mounted at 90 degrees and a front one at 270, answers
// each autofocus with success on the main looper, as a camera does once it has focused, and shoots
// a JPEG of the picture size set in its parameters: a plain frame whose corners differ in colour.
// The display orientation the app sets is recorded and leaves the cameras' mounting as it is.
// Everything else stays as Robolectric's own camera shadow has it.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {
    /** Top left, top right, bottom right, bottom left. */
    public static final int[] CORNERS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    @RealObject
    private Camera camera;

    /** Mounts the back camera (id 0) and the front camera (id 1). */
    public static void install() {
        int[][] cameras = {{Camera.CameraInfo.CAMERA_FACING_BACK, 90}, {Camera.CameraInfo.CAMERA_FACING_FRONT, 270}};
        for (int id = 0; id < cameras.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = cameras[id][0];
            info.orientation = cameras[id][1];
            addCameraInfo(id, info);
        }
    }

    /** Robolectric writes the display orientation into the camera's info; a sensor's mounting never changes. */
    @Implementation
    @Override
    protected void setDisplayOrientation(int degrees) {
        super.setDisplayOrientation(degrees);
        install();
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasRequestedAutoFocus() && !isReleased()) {
                invokeAutoFocusCallback(true, camera);
            }
        });
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Unlike a real camera, this never calls the raw callback. The shutter and JPEG callbacks
        // run before takePicture returns rather than later on the camera's looper.
        Camera.Size size = getParameters().getPictureSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint();
        int w = size.width / 4;
        int h = size.height / 4;
        int[][] origins = {{0, 0}, {size.width - w, 0}, {size.width - w, size.height - h}, {0, size.height - h}};
        for (int i = 0; i < CORNERS.length; i++) {
            paint.setColor(CORNERS[i]);
            canvas.drawRect(origins[i][0], origins[i][1], origins[i][0] + w, origins[i][1] + h, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
