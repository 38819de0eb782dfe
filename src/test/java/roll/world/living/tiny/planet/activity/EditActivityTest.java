/*
 * Robolectric tests that drive the photo editor from end to end. Each test goes through open,
 * which starts MainActivity (optionally against a served remote config), writes a 1000x1000 green
 * JPEG into app storage, launches EditActivity with that file's Uri and waits for the loading
 * panel to hide. Tests then click views, move seek bars or dispatch hand-built touch events, and
 * check the editor's parameter fields, saved preferences, dialogs and the next started activity.
 * Saves go through Done and the output dialog, and shared decodes the JPEG handed to ShareActivity
 * so its size and watermark pixels can be checked.
 */
package roll.world.living.tiny.planet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import host.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.Host;
import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.config2.Preferences;
import roll.world.living.tiny.planet.dialog.ConfirmDialog;
import roll.world.living.tiny.planet.dialog.OutputDialog;
import roll.world.living.tiny.planet.effect.GlobeItem;
import roll.world.living.tiny.planet.imageprocess.Transformable;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * The app context and its default shared preferences, the store where the editor's zoom value
     * is checked under PREF_PARAM_ZOOM.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set only when open is given a config fragment; it stays null otherwise, which is why stop
     * checks it.
     */
    private HttpServer server;
    /**
     * The photo file written by the most recent open call, kept so a test can delete it or check
     * whether closing the editor removed it.
     */
    private File input;

    @After
    public void stop() {
        // stop(0) closes the server with no delay, so the next test can start its own.
        if (server != null) server.stop(0);
    }

    /** MainActivity first, then the editor with the file Uri CropActivity sends; waits for onImageReady. */
    private EditActivity open(String config) throws Exception {
        // A non-null fragment is appended as extra fields to one Config entry for this package
        // with every purchase flag set to "0"; for example "\"show_popup_ads2\": \"1\"" lands
        // inside that single object. Null serves no config at all.
        if (config != null) {
            server = ConfigServer.serve("{\"Config\": [{\"package_id\": \"roll.world.living.tiny.planet\", \"version_code\": \"1\", "
                    + "\"remove_ads\": \"0\", \"unlock_all\": \"0\", \"unlock_resolution\": \"0\", \"remove_watermark\": \"0\", " + config + "}]}");
        }
        // Both storage permissions are granted up front, so neither activity stops to request
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // MainActivity is set up first so the editor is started from it, as in the app, and any
        // config fetch can begin.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The test blocks until the remote config is stored, so the editor already sees it when it
        // starts.
        if (config != null) Host.waitFor(() -> Preferences.getInstance().getRemoteConfig() != null);
        // A fresh name each time, as CropActivity gives its copies.
        input = new File(App.getStorageDir(), "tmp_input_" + System.nanoTime() + ".jpg");
        // The 1000x1000 size underlies later checks: a full-size save is 1000 wide and a low save
        // is 600x600.
        Bitmap photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(input)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(main, EditActivity.class).setData(Uri.fromFile(input));
        // setup runs the editor through create, start and resume before the test waits for the
        // image.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        Host.waitFor(() -> edit.loadingPanel.getVisibility() == View.GONE);
        return edit;
    }

    private static int icon(ImageView view) {
        // The resource id the drawable was built from tells the active and inactive icons of an
        // option apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event at (1,1) with equal down and event times; the action alone decides
        // whether it is a press or a release.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** Saves through Done and returns the JPEG handed to ShareActivity. */
    private static Bitmap shared(EditActivity edit) {
        Intent[] share = new Intent[1];
        // Saving completes asynchronously, so this polls for a started activity; the one-element
        // array carries the intent out of the lambda.
        Host.waitFor(() -> (share[0] = shadowOf(edit).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        // parent_activity "0" marks a share started by the editor; the gallery sends "1".
        assertEquals("0", share[0].getStringExtra("parent_activity"));
        File saved = new File(share[0].getStringExtra("share_path"));
        assertEquals(App.getStorageDir(), saved.getParentFile());
        return BitmapFactory.decodeFile(saved.getPath());
    }

    private static boolean magenta(int pixel) {
        // Loose thresholds tolerate JPEG colour shift, so a pixel counts as magenta when red and
        // blue are high and green is low.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) > 200;
    }

    /** The sliders of the last photo (zoom 0.9, rotate 18, latitude 277), then the editor closed. */
    private void editAndClose() throws Exception {
        EditActivity edit = open(null);
        // Progress maps to zoom as progress/100 + 0.1 (30 gives 0.4, 70 gives 0.8), so 80 sets a
        // zoom far from the default.
        edit.mSbZoom.setProgress(80);
        edit.mSbRotate.setProgress(18);
        edit.mSbLatitude.setProgress(277);
        // Home and then OK on the confirm dialog closes the editor and returns to MainActivity.
        edit.findViewById(R.id.ll_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reopenStartsAtDefaultsAndSaveRendersTheSliders() throws Exception {
        // After a session that moved every slider, a reopened editor still starts at zoom 0.4,
        // rotate 0 and latitude 90, and it rewrites PREF_PARAM_ZOOM to 0.4.
        editAndClose();
        EditActivity edit = open(null);
        assertEquals(0.4f, edit.tinyPlanetParams.getZoom(), 1e-5);
        assertEquals(0f, edit.tinyPlanetParams.getRotate(), 0);
        assertEquals(90f, edit.tinyPlanetParams.getLatitude(), 0);
        assertEquals(0.4f, prefs.getFloat("PREF_PARAM_ZOOM", 0), 0);
        edit.mRlZoom.performClick();
        // 30 is the default zoom 0.4 mapped back to progress: (0.4 - 0.1) * 100.
        assertEquals(30, edit.mSbZoom.getProgress());
        // The working bitmap is sized to the larger side of the image view, within one pixel.
        int viewSize = Math.max(edit.mCImageView.getWidth(), edit.mCImageView.getHeight());
        assertTrue(viewSize > 0);
        assertEquals(viewSize, edit.document.getBitmap().getHeight(), 1);
        assertEquals(edit.tinyPlanetParams, edit.currentFilter);
        assertEquals(View.VISIBLE, edit.mCImageView.getVisibility());
        assertEquals(View.GONE, edit.mLlGuide.getVisibility());
        // With no config served, the guide button stays hidden while the store button shows.
        assertEquals(View.VISIBLE, edit.mLlStore.getVisibility());

        // The save renders the effect at the slider's value and the other defaults.
        edit.mSbRotate.setProgress(45);
        // Rotate is moved to 45 just before this, and the low-output save follows; the top history
        // entry must carry that 45 with the other defaults unchanged.
        edit.findViewById(R.id.ll_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_low).performClick();
        shared(edit);
        // The top of the document's history stack holds the globe effect that was rendered when
        // saving.
        GlobeItem saved = (GlobeItem) edit.document.getHistory().getStack().peek();
        assertEquals(45f, saved.getRotate(), 0);
        assertEquals(90f, saved.getLatitude(), 0);
        assertEquals(0.4f, saved.getZoom(), 1e-5);
    }

    @Test
    public void optionSliderAndPresets() throws Exception {
        EditActivity edit = open(null);
        // Opening zoom shows its name and seek bar and switches its icon to active, while wrap
        // keeps its inactive icon.
        edit.mRlZoom.performClick();
        assertEquals("ZOOM", edit.mTvOptionName.getText().toString());
        assertEquals(R.drawable.ic_zoom_active, icon(edit.mImgvZoom));
        assertEquals(R.drawable.ic_wrap, icon(edit.mImgvWrap));
        assertEquals(View.VISIBLE, edit.mSbZoom.getVisibility());
        assertEquals(30, edit.mSbZoom.getProgress());

        // Progress 70 gives zoom 0.8, which goes into both the params and the preferences and is
        // shown as the text "70".
        edit.mSbZoom.setProgress(70);
        assertEquals(0.8f, edit.tinyPlanetParams.getZoom(), 1e-5);
        assertEquals(0.8f, prefs.getFloat("PREF_PARAM_ZOOM", 0), 1e-5);
        assertEquals("70", edit.mTvProgress.getText().toString());

        // The wormhole preset sets wrap to 1 and resets zoom to 0.4, which moves the zoom bar back
        // to 30; the chosen preset's label turns yellow and the other turns gray.
        edit.mBtnWormhole.performClick();
        assertEquals(1f, edit.tinyPlanetParams.getWrap(), 0);
        assertEquals(0.4f, edit.tinyPlanetParams.getZoom(), 1e-5);
        assertEquals(30, edit.mSbZoom.getProgress());
        assertEquals(edit.getResources().getColor(R.color.yellow), edit.mBtnWormhole.getCurrentTextColor());
        assertEquals(edit.getResources().getColor(R.color.gray), edit.mBtnTinyPlanet.getCurrentTextColor());
        edit.mRlWrap.performClick();
        // The wrap bar maps -2..2 onto 0..100 as (wrap + 2) * 25: the wormhole's wrap of 1 reads
        // 75, and the tiny planet's 0 reads 50.
        assertEquals(75, edit.mSbWrap.getProgress());
        assertEquals(R.drawable.ic_wrap_active, icon(edit.mImgvWrap));
        // Opening the wrap option hides the zoom bar, so only one option's slider shows at a time.
        assertEquals(View.GONE, edit.mSbZoom.getVisibility());

        edit.mBtnTinyPlanet.performClick();
        assertEquals(0f, edit.tinyPlanetParams.getWrap(), 0);
        assertEquals(50, edit.mSbWrap.getProgress());
        assertEquals(edit.getResources().getColor(R.color.yellow), edit.mBtnTinyPlanet.getCurrentTextColor());

        // Cancel closes the option panel and puts the wrap icon back to its inactive drawable.
        edit.mImgvOptionCancel.performClick();
        assertEquals(View.GONE, edit.mRlOption.getVisibility());
        assertEquals(R.drawable.ic_wrap, icon(edit.mImgvWrap));
    }

    @Test
    public void randomStaysInRangeAndOriginComparesWhileHeld() throws Exception {
        EditActivity edit = open(null);
        // Thirty random presses check that every generated value falls within its range: zoom
        // 0.1..1.1, angles 0..360, wrap -2..2, twist and bulge -1..1.
        for (int i = 0; i < 30; i++) {
            edit.mImgvRandom.performClick();
            assertTrue(edit.zoom >= 0.1f && edit.zoom <= 1.1f);
            for (float angle : new float[]{edit.rotate, edit.latitude, edit.longitude}) {
                assertTrue(angle >= 0 && angle <= 360);
            }
            assertTrue(edit.wrap >= -2 && edit.wrap <= 2);
            assertTrue(edit.twist >= -1 && edit.twist <= 1 && edit.bulge >= -1 && edit.bulge <= 1);
            // Random writes the same values into tinyPlanetParams that it stores in the editor's
            // own fields.
            assertEquals(edit.zoom, edit.tinyPlanetParams.getZoom(), 0);
            assertEquals(edit.bulge, edit.tinyPlanetParams.getBulge(), 0);
        }
        // Pressing the origin button swaps which of the two image views is visible, and releasing
        // it swaps them back.
        touch(edit.mLlOrigin, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, edit.mImgvProcessedImage.getVisibility());
        assertEquals(View.GONE, edit.mCImageView.getVisibility());
        touch(edit.mLlOrigin, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, edit.mImgvProcessedImage.getVisibility());
        assertEquals(View.VISIBLE, edit.mCImageView.getVisibility());
    }

    @Test
    public void lowSaveScalesDrawsWatermarkAndSharesAfterTheAd() throws Exception {
        // Popup ads are switched on by the served config, yet the share must still follow once the
        // low output is chosen.
        EditActivity edit = open("\"show_popup_ads2\": \"1\"");
        edit.findViewById(R.id.ll_done).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OutputDialog);
        dialog.findViewById(R.id.btn_low).performClick();
        // Choosing an output dismisses the output dialog before saving starts.
        assertFalse(dialog.isShowing());
        Bitmap saved = shared(edit);
        // The low output scales the 1000x1000 photo down to 600x600.
        assertEquals(600, saved.getWidth());
        assertEquals(600, saved.getHeight());
        // Pixels from 405 to 595 on both axes are magenta, while 390 on either axis is not, so the
        // mark occupies the bottom-right square starting near 400.
        assertTrue(magenta(saved.getPixel(595, 595)));
        assertTrue(magenta(saved.getPixel(405, 405)));
        assertFalse(magenta(saved.getPixel(390, 595)));
        assertFalse(magenta(saved.getPixel(595, 390)));
    }

    @Test
    public void saveWithThePhotoGoneClosesTheProgressAndStays() throws Exception {
        EditActivity edit = open(null);
        // Deleting the photo before saving makes the render fail; the progress dialog must still
        // close, the editor stays open and nothing is started.
        input.delete();
        edit.findViewById(R.id.ll_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_low).performClick();
        // After the output choice, the latest dialog is the progress dialog shown while the save
        // runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !progress.isShowing());
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    /** Two fingers turn the picture; the first lifts and a new one lands: the turn goes on with the pair down. */
    @Test
    public void twoFingerTurnGoesOnAfterTheFirstFingerLifts() throws Exception {
        EditActivity edit = open(null);
        float[] turned = new float[1];
        // A recording Transformable replaces the view's gesture listener, so only the rotation it
        // reports is kept.
        edit.mCImageView.gestureListener = new Transformable() {
            public void setRotation(float degrees) { turned[0] = degrees; }
            public void setTranslation(float tx, float ty) { }
            public void setScale(float sx, float sy) { }
            public void setPivot(float cx, float cy) { }
        };
        View view = edit.mCImageView;
        // Pointer id 0 goes down at (0,0).
        fingers(view, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // Pointer id 1 lands at index 1 at (100,0), making a two-finger pair.
        fingers(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 0, 1, 100, 0);
        // A pointer-up with no index shift lifts index 0, which is pointer id 0.
        fingers(view, MotionEvent.ACTION_POINTER_UP, 0, 0, 0, 1, 100, 0);
        // Pointer id 2 lands at (0,0) while id 1 is still down at (100,0).
        fingers(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 1, 100, 0, 2, 0, 0);
        // The line between the two fingers down turns by 90 degrees.
        fingers(view, MotionEvent.ACTION_MOVE, 1, 100, 0, 2, 100, -100);
        // The line from id 1 to id 2 goes from (-100,0) to (0,-100), a 90 degree turn; the
        // absolute value is taken because the sign of the turn is not pinned down.
        assertEquals(90f, Math.abs(turned[0]), 0.01f);
    }

    /** A touch of the pointers given as (id, x, y) triples. */
    private static void fingers(View view, int action, float... pointers) {
        // Each pointer takes three values; any leftover values past the last full triple are
        // dropped by the integer division.
        int count = pointers.length / 3;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = (int) pointers[3 * i];
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = pointers[3 * i + 1];
            at[i].y = pointers[3 * i + 2];
        }
        long now = SystemClock.uptimeMillis();
        // Every pointer shares one event time, with zero meta state, buttons, device, edge flags,
        // source and flags, and a precision of 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void highOpensTheStoreAtTheResolutionItem() throws Exception {
        EditActivity edit = open(null);
        edit.findViewById(R.id.ll_done).performClick();
        // Without the resolution purchase, High opens the store at item 2 instead of saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_high).performClick();
        Intent store = shadowOf(edit).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(2, store.getIntExtra("store_active_item", -1));
    }

    @Test
    public void boughtResolutionAndWatermarkSaveAtOnceAtFullSizeWithoutMark() throws Exception {
        // With both purchases active, Done saves at once without an output dialog, at the full
        // 1000 width and with no magenta mark in the corner.
        Preferences.getInstance().setActive("sku_unlock_res", true);
        Preferences.getInstance().setActive("sku_remove_watermark", true);
        EditActivity edit = open(null);
        edit.findViewById(R.id.ll_done).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof OutputDialog);
        Bitmap saved = shared(edit);
        assertEquals(1000, saved.getWidth());
        assertFalse(magenta(saved.getPixel(995, 995)));
    }

    @Test
    public void closeAsksFirstThenDiscardsTheInput() throws Exception {
        EditActivity edit = open(null);
        // Back asks before closing; cancelling dismisses the dialog, starts nothing and keeps the
        // input file.
        edit.onBackPressed();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("CLOSE EDITOR?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertTrue(input.exists());

        // Home with OK returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and deletes the input
        // photo.
        edit.findViewById(R.id.ll_home).performClick();
        dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_ok).performClick();
        Intent main = shadowOf(edit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(input.exists());
    }

    @Test
    public void guideOpensTheConfiguredUrlAndStoreTheStore() throws Exception {
        // A configured tutorial URL makes the guide button visible, and tapping it opens that URL
        // with ACTION_VIEW.
        EditActivity edit = open("\"tutorial\": \"https://example.com/guide\"");
        assertEquals(View.VISIBLE, edit.mLlGuide.getVisibility());
        edit.mLlGuide.performClick();
        Intent guide = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals("https://example.com/guide", guide.getDataString());
        edit.mLlStore.performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }
}
