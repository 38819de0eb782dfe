/*
 * Camera screen that opens the camera only once the camera permission is held, either at once in
 * onCreate or from the permission result. It does so by building a PhotoCapture for the chosen
 * lens and inserting a CameraView for it at the bottom of previewLayout. capture and cameraView
 * are replaced together whenever the lens is switched, and the activity lifecycle is passed on to
 * the current cameraView. A tap on the preview becomes a focus rectangle that drawingView draws
 * and that is also mapped into camera area coordinates. The public callbacks clear the focus mark,
 * pass the saved photo to CropActivity or report a failed save, and the last two close the screen.
 */
package roll.world.living.tiny.planet.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.commonsware.cwac.camera.CameraView;
import com.commonsware.cwac.camera.PictureTransaction;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.camera.CameraDrawingView;
import roll.world.living.tiny.planet.camera.PhotoCapture;
import roll.world.living.tiny.planet.camera.PreviewLayout;

/**
 * Camera screen: preview with tap to focus, square mode, flash and front/back switch. The picture
 * taken opens in CropActivity.
 */
public class CameraActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Cycle order of the flash button; flashIndex points into this array and starts at 0, the
     * first mode.
     */
    private static final String[] FLASH_MODES = {Parameters.FLASH_MODE_OFF, Parameters.FLASH_MODE_AUTO,
            Parameters.FLASH_MODE_ON};
    /**
     * Half the side of the focus square in preview pixels, so a tap asks for at most a 200 by 200
     * pixel area.
     */
    private static final int FOCUS_SIZE = 100;
    private static final int REQUEST_CAMERA = 1;

    private PreviewLayout previewLayout;
    private CameraDrawingView drawingView;
    private TextView btnFlash;
    /**
     * Both stay null until openCamera runs, which waits for the camera permission; onResume and
     * onPause check for this.
     */
    private PhotoCapture capture;
    private CameraView cameraView;
    /**
     * Selects the lens for each new PhotoCapture and mirrors the x axis when mapping focus areas.
     */
    private boolean frontFacing;
    private boolean squareMode;
    private int flashIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        previewLayout = findViewById(R.id.preview_layout);
        drawingView = findViewById(R.id.drawing_view);
        btnFlash = findViewById(R.id.btn_flash);
        // The label starts on FLASH_MODES[0]; the flash button's click handler updates it as the
        // mode changes.
        btnFlash.setText(getString(R.string.camera_flash, FLASH_MODES[flashIndex]));

        previewLayout.setOnTouchListener(this);
        btnFlash.setOnClickListener(this);
        findViewById(R.id.btn_square).setOnClickListener(this);
        findViewById(R.id.btn_switch).setOnClickListener(this);
        findViewById(R.id.btn_shutter).setOnClickListener(this);
        // If the permission is already granted, the camera view is added now and started by the
        // onResume that follows onCreate; otherwise openCamera waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /** Granted, the preview starts when the screen resumes; denied, the screen closes. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, "The camera can't be used without the camera permission.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Each call builds a fresh capture for the current frontFacing value and a new view around it,
     * so the lens switch calls it again after removing the old view.
     */
    private void openCamera() {
        capture = new PhotoCapture(this, frontFacing);
        capture.setSaveOnCapture(true);
        cameraView = new CameraView(this, capture);
        // Below the drawing view, which shows the focus rectangle on top of the preview.
        previewLayout.addView(cameraView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null view means the permission is still pending, so there is nothing to start.
        if (cameraView != null) cameraView.onResume();
    }

    @Override
    protected void onPause() {
        // The camera view is paused before the activity's own pause handling runs.
        if (cameraView != null) cameraView.onPause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_square:
                // Square mode sets the button's selected state and the preview's shape from the
                // same flag, so the two never disagree.
                squareMode = !squareMode;
                v.setSelected(squareMode);
                previewLayout.setSquareMode(squareMode);
                return;
            case R.id.btn_flash:
                // The next mode the camera supports; with none supported the mode stays.
                for (int n = 1; n <= FLASH_MODES.length; n++) {
                    // Tries each following mode in turn and the current one last: from index 0
                    // with only the "on" mode supported, n = 1 gives index 1, which is skipped,
                    // and n = 2 gives index 2, which is taken.
                    int index = (flashIndex + n) % FLASH_MODES.length;
                    if (capture.supportsFlash(FLASH_MODES[index])) {
                        flashIndex = index;
                        btnFlash.setText(getString(R.string.camera_flash, FLASH_MODES[index]));
                        return;
                    }
                }
                return;
            case R.id.btn_switch:
                // The old view is paused and removed before the new one is built, so only one
                // camera view sits in the layout; the new one is resumed by hand because no
                // onResume follows a click.
                cameraView.onPause();
                previewLayout.removeView(cameraView);
                frontFacing = !frontFacing;
                openCamera();
                cameraView.onResume();
                return;
            case R.id.btn_shutter:
                String flashMode = FLASH_MODES[flashIndex];
                // A flash mode the current lens doesn't support, for example after a switch to a
                // front camera without flash, is passed as null rather than as that mode.
                cameraView.takePicture(new PictureTransaction(capture).flashMode(capture.supportsFlash(flashMode) ? flashMode : null));
                return;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch of a gesture starts a focus; returning true for every event keeps
        // the gesture coming to this listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The square is clipped to the view: a tap at (50, 300) on a 720 pixel wide view gives
            // (-50, 200, 150, 400), cut to (0, 200, 150, 400).
            Rect rect = new Rect(x - FOCUS_SIZE, y - FOCUS_SIZE, x + FOCUS_SIZE, y + FOCUS_SIZE);
            rect.intersect(0, 0, v.getWidth(), v.getHeight());
            autoFocus(rect);
        }
        return true;
    }

    /** Starts a focus cycle; a rect (on the preview) also becomes the focus area and is shown. */
    public void autoFocus(Rect rect) {
        // With a null rect the focus cycle runs on whatever area was set before, and the overlay
        // is left as it is.
        if (rect != null) {
            capture.setFocusArea(toCameraArea(rect));
            drawingView.updateFocusArea(true, rect);
            drawingView.invalidate();
        }
        cameraView.autoFocus();
    }

    /**
     * Maps a rect on the preview into the driver's -1000..1000 space, which is turned by the
     * display orientation and mirrored for the front camera.
     */
    private Rect toCameraArea(Rect rect) {
        // Builds the camera-to-preview mapping and then inverts it: mirror for the front lens,
        // rotate by the display orientation, scale the 2000-unit span to the layout size and move
        // the origin to its centre. On a 1000 by 2000 layout at orientation 0 with the back lens,
        // camera (1000, 1000) lands at (1000, 2000), so after inverting, preview (500, 1000) maps
        // to (0, 0).
        Matrix matrix = new Matrix();
        matrix.setScale(frontFacing ? -1 : 1, 1);
        matrix.postRotate(cameraView.getDisplayOrientation());
        matrix.postScale(previewLayout.getWidth() / 2000f, previewLayout.getHeight() / 2000f);
        matrix.postTranslate(previewLayout.getWidth() / 2f, previewLayout.getHeight() / 2f);
        // Passing the same matrix as the target overwrites it in place with its inverse.
        matrix.invert(matrix);
        RectF area = new RectF(rect);
        matrix.mapRect(area);
        Rect result = new Rect();
        // mapRect leaves float edges, which are rounded to the nearest whole unit.
        area.round(result);
        return result;
    }

    public void onCameraFocused() {
        // Called when a focus cycle ends; removing the rectangle from the overlay shows that
        // focusing is done.
        drawingView.updateFocusArea(false, null);
        drawingView.invalidate();
    }

    public void onPictureSaved() {
        // The saved file's URI goes to CropActivity as the intent data, and this screen finishes
        // so back does not return to the camera.
        startActivity(new Intent(this, CropActivity.class).setData(Uri.fromFile(capture.getPhotoPath())));
        finish();
    }

    public void onPictureFailed() {
        // A failed save also closes the screen, after a short notice.
        Toast.makeText(this, "The photo couldn't be saved.", Toast.LENGTH_SHORT).show();
        finish();
    }
}
