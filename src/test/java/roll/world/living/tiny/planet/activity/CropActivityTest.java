/*
 * Robolectric tests of the adjust screen. Each test writes a JPEG of a chosen size into a
 * temporary folder and serves that folder as the media store. It opens the photo from the main
 * screen's grid and waits for the processed bitmap. Tests then tap strip items by position, drive
 * the crop view with synthetic touches, and press apply, cancel, next or back. They check the
 * processed bitmap's size, the history stack, the views and the saved file. open() keeps the
 * activity controller in a field so a test can run the lifecycle itself.
 */
package roll.world.living.tiny.planet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import host.MediaStoreHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.Host;
import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.config2.DisplayConfig;
import roll.world.living.tiny.planet.crop.CropFragment;
import roll.world.living.tiny.planet.crop.CropImageView;
import roll.world.living.tiny.planet.crop.CropLayout;
import roll.world.living.tiny.planet.crop.CropOverlay;
import roll.world.living.tiny.planet.imageprocess.BaseFilter;
import roll.world.living.tiny.planet.imageprocess.CropFilter;
import roll.world.living.tiny.planet.imageprocess.TiltFilter;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    // Strip order (FilterPresets.whiteIconFilters)
    private static final int SQUARE_CROP = 0, SQUARE_FIT = 1, CUSTOM_CROP = 2, ROTATE = 3, TILT = 4, FLIP = 5, MIRROR = 6;

    /**
     * Each test gets a fresh folder, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(). Only tests that call open() may use it.
     */
    private ActivityController<CropActivity> controller;

    /** A photo in the media store, tapped in MainActivity's grid; returns the adjust screen once loaded. */
    private CropActivity open(int width, int height) throws IOException {
        File photo = new File(tmp.getRoot(), "Camera/photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreHost.serve(tmp.getRoot());
        // Granted before MainActivity is built, so the permission is in place when the activity
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Position 0 is the only photo written.
        shadowOf(main.mGvPhoto).performItemClick(0);
        // Starts CropActivity with exactly the intent MainActivity fired for the tapped photo.
        controller = Robolectric.buildActivity(CropActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        CropActivity crop = controller.get();
        // Loading finishes asynchronously. waitFor idles the looper until the document holds a
        // bitmap.
        Host.waitFor(() -> crop.document.getProcessedBitmap() != null);
        return crop;
    }

    /**
     * The index is a child position, so it relies on every strip item being a laid-out child.
     */
    private static void tap(CropActivity crop, int item) {
        crop.filterList.getChildAt(item).performClick();
    }

    private static Bitmap processed(CropActivity crop) {
        return crop.document.getProcessedBitmap();
    }

    private static BaseFilter last(CropActivity crop) {
        // The top of the history stack is the filter applied most recently.
        return crop.document.getHistory().getStack().peek();
    }

    /** Opens a crop item and waits for its highlight; returns the crop view. */
    private static CropImageView openCrop(CropActivity crop, int item) {
        tap(crop, item);
        CropImageView view = crop.findViewById(R.id.crop_image);
        // The highlight arrives after the tap, so tests wait for exactly one before touching the
        // view.
        Host.waitFor(() -> view.highlights.size() == 1);
        return view;
    }

    private static CropFragment fragment(CropActivity crop) {
        return (CropFragment) crop.getFragmentManager().findFragmentByTag("crop_fragment");
    }

    /**
     * All three events share one timestamp, and the move jumps the whole dx in one step along a
     * fixed y.
     */
    private static void drag(View view, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * A closed tool leaves both the overlay container and the inline controls with no children.
     */
    private static void assertClosed(CropActivity crop) {
        assertEquals(0, ((ViewGroup) crop.findViewById(R.id.frOverlayView)).getChildCount());
        assertEquals(0, crop.inlineControlsLayout.getChildCount());
    }

    @Test
    public void loadShowsPhotoFittedToFrameAndSevenAdjustments() throws IOException {
        CropActivity crop = open(1600, 1200);
        // The expected frame is the image view's longer side, capped at
        // DisplayConfig.targetHeight.
        int frame = Math.min(Math.max(crop.mCImageView.getWidth(), crop.mCImageView.getHeight()), DisplayConfig.targetHeight);
        Bitmap bitmap = processed(crop);
        // Longer side capped at the frame (rounded up to an even width), proportions kept.
        assertEquals(frame, bitmap.getWidth(), 1);
        assertEquals(0, bitmap.getWidth() % 2);
        // 1600x1200 is 4:3. For example, a 1000-wide bitmap must be 750 high, within 1.
        assertEquals(bitmap.getWidth() * 3 / 4f, bitmap.getHeight(), 1);
        assertSame(bitmap, ((BitmapDrawable) crop.mImgvProcessedImage.getDrawable()).getBitmap());
        assertEquals(View.GONE, crop.loadingPanel.getVisibility());

        // The icons named by FilterPresets (placeholder art, a word on a colour) come in through Picasso.
        int[] colours = {0xFFFF7043, 0xFF42A5F5, 0xFF66BB6A, 0xFFAB47BC, 0xFFFFCA28, 0xFF26C6DA, 0xFFEC407A};
        assertEquals(7, crop.filterList.getChildCount());
        Host.waitFor(() -> {
            // Each poll advances 250 ms of looper time so Picasso's posted and delayed work can
            // run.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            for (int i = 0; i < 7; i++) {
                ImageView icon = crop.filterList.getChildAt(i).findViewById(R.id.transformation_img);
                Bitmap b = ((BitmapDrawable) icon.getDrawable()).getBitmap();
                // One icon still missing means false, so waitFor polls again.
                if (b.getPixel(1, 1) != colours[i]) return false;
            }
            return true;
        });
        // The ad stand-in never fills: the banner gives its space back.
        Host.waitFor(() -> crop.findViewById(R.id.adsView).getVisibility() == View.GONE);
    }

    @Test
    public void rotateSwapsWidthAndHeight() throws IOException {
        CropActivity crop = open(400, 300);
        Bitmap before = processed(crop);
        tap(crop, ROTATE);
        // One tap records one history entry.
        assertEquals(1, crop.document.getHistory().getStack().size());
        assertEquals(before.getHeight(), processed(crop).getWidth());
        assertEquals(before.getWidth(), processed(crop).getHeight());
        // The image view must show the new bitmap object, not the old one.
        assertSame(processed(crop), ((BitmapDrawable) crop.mImgvProcessedImage.getDrawable()).getBitmap());
    }

    @Test
    public void flipAndMirrorApplyAtOnceKeepingSize() throws IOException {
        CropActivity crop = open(400, 300);
        Bitmap before = processed(crop);
        tap(crop, FLIP);
        tap(crop, MIRROR);
        // Each of the two taps adds its own entry.
        assertEquals(2, crop.document.getHistory().getStack().size());
        assertEquals(before.getWidth(), processed(crop).getWidth());
        assertEquals(before.getHeight(), processed(crop).getHeight());
    }

    @Test
    public void squareFitTogglesOnAndOff() throws IOException {
        CropActivity crop = open(400, 300);
        int w = processed(crop).getWidth(), h = processed(crop).getHeight();
        // On a wider-than-tall bitmap, square fit gives a w-by-w result. A second tap restores w
        // by h.
        tap(crop, SQUARE_FIT);
        assertEquals(w, processed(crop).getWidth());
        assertEquals(w, processed(crop).getHeight());
        tap(crop, SQUARE_FIT);
        assertEquals(w, processed(crop).getWidth());
        assertEquals(h, processed(crop).getHeight());
    }

    @Test
    public void squareCropDragsAndApplies() throws IOException {
        CropActivity crop = open(400, 300);
        int w = processed(crop).getWidth(), h = processed(crop).getHeight();
        CropImageView view = openCrop(crop, SQUARE_CROP);
        assertTrue(crop.inlineControlsLayout.getChildAt(0) instanceof CropLayout);
        Rect centred = fragment(crop).getCropRect();
        // The largest centred square: for a 400x300 bitmap, this is (50, 0, 350, 300).
        assertEquals(new Rect((w - h) / 2, 0, (w + h) / 2, h), centred);

        // Dragged to the right, it stops at the image's edge.
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth());
        assertEquals(new Rect(w - h, 0, w, h), fragment(crop).getCropRect());

        crop.findViewById(R.id.imgv_apply).performClick();
        assertTrue(last(crop) instanceof CropFilter);
        // Square (an odd width grows by one to stay even).
        assertEquals(h + h % 2, processed(crop).getWidth());
        assertEquals(h, processed(crop).getHeight(), 1);
        assertClosed(crop);
    }

    @Test
    public void closingWhileSquareCropRunsDestroysCleanly() throws IOException {
        CropActivity crop = open(400, 300);
        tap(crop, SQUARE_CROP);
        // The crop task is still registered: its dismissal waits on the main looper.
        controller.pause().stop().destroy();
        assertTrue(crop.isDestroyed());
    }

    @Test
    public void customCrop16x9KeepsRatioWhenResizedAndApplies() throws IOException {
        CropActivity crop = open(400, 300);
        int w = processed(crop).getWidth(), h = processed(crop).getHeight();
        CropImageView view = openCrop(crop, CUSTOM_CROP);
        CropOverlay bar = (CropOverlay) crop.inlineControlsLayout.getChildAt(0);
        // Free first: the largest centred square.
        assertEquals(h, fragment(crop).getCropRect().width());

        bar.findViewById(R.id.cropAspect16x9).performClick();
        assertTrue(bar.findViewById(R.id.cropAspect16x9).isSelected());
        // Changing the ratio rebuilds the highlight, so the test waits for it again.
        Host.waitFor(() -> view.highlights.size() == 1);
        Rect wide = fragment(crop).getCropRect();
        // 16:9 is wider than 4:3, so the rect spans the full width. For w = 400, the height is 400
        // * 9 / 16 = 225.
        assertEquals(w, wide.width());
        assertEquals(w * 9 / 16, wide.height());

        // Pulling the left edge in shrinks it about its centre at 16:9.
        float scale = Math.min(view.getWidth() / (float) w, view.getHeight() / (float) h);
        float left = (view.getWidth() - w * scale) / 2f;
        drag(view, left + 1, view.getHeight() / 2f, 40);
        Rect resized = fragment(crop).getCropRect();
        assertTrue(resized.width() < w);
        // A tolerance of 0.05 absorbs integer rounding of the rect sides.
        assertEquals(16 / 9f, resized.width() / (float) resized.height(), 0.05f);

        crop.findViewById(R.id.imgv_apply).performClick();
        assertTrue(last(crop) instanceof CropFilter);
        assertEquals(16 / 9f, processed(crop).getWidth() / (float) processed(crop).getHeight(), 0.05f);
        // A delta of 2 allows for rounding to an even width.
        assertEquals(resized.width(), processed(crop).getWidth(), 2);
        assertClosed(crop);
    }

    @Test
    public void cropCancelLeavesDocumentAsItWas() throws IOException {
        CropActivity crop = open(400, 300);
        Bitmap before = processed(crop);
        openCrop(crop, SQUARE_CROP);
        crop.findViewById(R.id.imgv_cancel).performClick();
        assertTrue(crop.document.getHistory().getStack().isEmpty());
        // assertSame checks the very same bitmap object, so cancelling did not reprocess anything.
        assertSame(before, processed(crop));
        assertClosed(crop);
    }

    @Test
    public void tiltSliderPreviewsAndApplyRecordsIt() throws IOException {
        CropActivity crop = open(400, 300);
        Bitmap before = processed(crop);
        tap(crop, TILT);
        // During the tilt preview, the GL image view and the centre guide are shown.
        assertEquals(View.VISIBLE, crop.mCImageView.getVisibility());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.center_dash).getVisibility());
        SeekBar slider = crop.findViewById(R.id.seekBar);
        // The slider starts at 50, the level position.
        assertEquals(50, slider.getProgress());
        // 80 maps to (80 - 50) * 0.9 = 27 degrees in TiltFilter.
        slider.setProgress(80);
        crop.findViewById(R.id.imgv_apply).performClick();
        assertEquals(80, ((TiltFilter) last(crop)).getIntensity());
        // The size is unchanged because tilt zooms instead of growing the canvas.
        assertEquals(before.getWidth(), processed(crop).getWidth());
        assertEquals(before.getHeight(), processed(crop).getHeight());
        // After apply, the preview view is hidden again.
        assertEquals(View.INVISIBLE, crop.mCImageView.getVisibility());
        assertClosed(crop);
    }

    @Test
    public void nextRendersCapsBlendsSavesAndOpensEditor() throws IOException {
        CropActivity crop = open(4000, 2000);
        // Rotation turns 4000x2000 into 2000x4000 before next.
        tap(crop, ROTATE);
        crop.mBtnNext.performClick();
        // Next works off the main thread and finishes the activity when done.
        Host.waitFor(crop::isFinishing);
        Intent edit = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor intent carries the saved file as its data Uri.
        File saved = new File(edit.getData().getPath());
        assertEquals(App.getStorageDir(), saved.getParentFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        // 2000x4000 is capped to 1296x2592, then a twentieth of the width (64) is blended away.
        assertEquals(1296 - 64, bounds.outWidth);
        assertEquals(2592, bounds.outHeight);
    }

    @Test
    public void nextWithThePhotoGoneClosesTheProgressAndStays() throws IOException {
        CropActivity crop = open(400, 300);
        // Deleting the source file makes the render for next fail.
        new File(crop.document.getSourceUri().getPath()).delete();
        crop.mBtnNext.performClick();
        // The latest dialog is the progress dialog that next opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !progress.isShowing());
        // After the failure, the screen stays open and no editor is started.
        assertFalse(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void backClosesTheScreen() throws IOException {
        CropActivity crop = open(400, 300);
        crop.mTvBack.performClick();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void blendCrossFadesTheEdgeStrips() throws IOException {
        CropActivity crop = open(400, 300);
        // Red left half, blue right half, 200 wide: strips of 10, 5 trimmed off each side.
        Bitmap source = Bitmap.createBitmap(200, 2, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) {
            source.setPixel(x, 0, Color.RED);
            source.setPixel(x, 1, Color.RED);
        }
        Bitmap out = crop.blendSeamlessEdges(source);
        // 200 - 2 * 5 = 190.
        assertEquals(190, out.getWidth());
        // Column 5 of the left strip: red * 0.5^2 + blue * (1 - 0.5^2).
        assertColour(Color.rgb(63, 0, 191), out.getPixel(0, 0));
        // Column 4 of the right strip fades toward the blended left strip (red * 0.16 + blue * 0.84):
        // that * sqrt(0.4) + blue * (1 - sqrt(0.4)).
        assertColour(Color.rgb(25, 0, 229), out.getPixel(189, 0));
        // Output column 94 is source column 99 after the 5-column trim. That column is still in
        // the red half and outside the blended strips.
        assertEquals(Color.RED, out.getPixel(94, 1));
        // The two ends differ, so the blend is not symmetric.
        assertNotEquals(out.getPixel(0, 0), out.getPixel(189, 0));
    }

    private static void assertColour(int expected, int actual) {
        // A tolerance of 1 per channel covers rounding, and alpha is not compared.
        assertEquals(Color.red(expected), Color.red(actual), 1);
        assertEquals(Color.green(expected), Color.green(actual), 1);
        assertEquals(Color.blue(expected), Color.blue(actual), 1);
    }
}
