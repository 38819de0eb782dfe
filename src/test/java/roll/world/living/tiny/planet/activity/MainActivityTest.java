/*
 * Robolectric tests for the launcher screen. Photos are written under a temporary folder that
 * MediaStoreHost serves as the media store, and launch builds MainActivity with or without the
 * read permission. Tests cover the splash screen, grouping photos into albums and filtering by
 * album, navigation, the runtime permission flow through answer, intents from other apps forwarded
 * to CropActivity, exit on a double back press, the rating prompt on the third visit, and update
 * offers driven by a served remote config. Dialogs, toasts and started activities are read through
 * Robolectric shadows after idling the main looper.
 */
package roll.world.living.tiny.planet.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import host.ConfigServer;
import host.MediaStoreHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import roll.world.living.tiny.planet.Host;
import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.config2.Preferences;
import roll.world.living.tiny.planet.dialog.ConfirmDialog;
import roll.world.living.tiny.planet.model.Album;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The temporary folder stands in for device storage, and MediaStoreHost serves it as the media
     * store.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The path is relative to the temporary root; a parent folder becomes the photo's album, and a
     * file at the root has none.
     */
    private File photo(String path, long modified) throws IOException {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Two folders of photos in the media store; Beach holds the newest. */
    private File photos() throws IOException {
        // Modification times 3000000, 2000000 and 1000000 make Beach/a.jpg the newest overall and
        // Beach/b.jpg the oldest.
        File newest = photo("Beach/a.jpg", 3000000L);
        photo("Hills/c.jpg", 2000000L);
        photo("Beach/b.jpg", 1000000L);
        MediaStoreHost.serve(tmp.getRoot());
        return newest;
    }

    private MainActivity launch(boolean granted) {
        return launch(granted, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private MainActivity launch(boolean granted, Intent intent) {
        // Only the read permission is granted here; false leaves the activity to request storage
        // itself.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void launcherShowsSplashThenPhotosByAlbum() throws IOException {
        photos();
        MainActivity activity = launch(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_splash).getVisibility());
        // Three seconds of idle time let the splash screen hide, and no custom ad view has been
        // added by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_custom_ads)).getChildCount());

        assertEquals(3, activity.mGvPhoto.getAdapter().getCount());
        ListAdapter albums = activity.mLvAlbumList.getAdapter();
        // The first row, All photos, counts every photo (3), and each folder row counts its own:
        // Beach 2, Hills 1.
        assertEquals(3, albums.getCount());
        String[] names = {"All photos", "Beach", "Hills"};
        int[] counts = {3, 2, 1};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((Album) albums.getItem(i)).getName());
            assertEquals(counts[i], ((Album) albums.getItem(i)).getCount());
        }
        assertEquals("All photos", activity.mTvAlbumName.getText().toString());
    }

    @Test
    public void albumRowFiltersPhotos() throws IOException {
        photos();
        MainActivity activity = launch(true);
        activity.mTvAlbumName.performClick();
        // 400 ms after tapping the album name, the list sits at minus its own height; once a row
        // is chosen and 800 ms pass, it is back at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(-activity.mLvAlbumList.getLayoutParams().height, activity.mLvAlbumList.getTranslationY(), 0.5f);

        // Row 2, Hills, filters the grid down to its one photo.
        shadowOf(activity.mLvAlbumList).performItemClick(2);
        assertEquals("Hills", activity.mTvAlbumName.getText().toString());
        assertEquals(1, activity.mGvPhoto.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(0f, activity.mLvAlbumList.getTranslationY(), 0.5f);

        // Row 0 brings back all three photos.
        shadowOf(activity.mLvAlbumList).performItemClick(0);
        assertEquals(3, activity.mGvPhoto.getAdapter().getCount());
    }

    @Test
    public void photosAtTheStorageRootShareOneNamelessAlbum() throws IOException {
        photo("a.jpg", 3000000L);
        photo("Hills/c.jpg", 2000000L);
        photo("b.jpg", 1000000L);
        MediaStoreHost.serve(tmp.getRoot());
        MainActivity activity = launch(true);
        ListAdapter albums = activity.mLvAlbumList.getAdapter();
        assertEquals(3, albums.getCount());
        // Both photos at the root fall into one album with a null name, listed at row 1 with a
        // count of 2.
        assertNull(((Album) albums.getItem(1)).getName());
        assertEquals(2, ((Album) albums.getItem(1)).getCount());
        shadowOf(activity.mLvAlbumList).performItemClick(1);
        assertEquals(2, activity.mGvPhoto.getAdapter().getCount());
    }

    @Test
    public void gridTapOpensAdjustScreenAndControlsOpenTheirScreens() throws IOException {
        File newest = photos();
        MainActivity activity = launch(true);
        // The first grid item is the newest photo, and tapping it starts CropActivity with that
        // file's Uri.
        shadowOf(activity.mGvPhoto).performItemClick(0);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(newest), crop.getData());

        ViewGroup nav = activity.findViewById(R.id.ll_nav);
        // Navigation children 0, 1 and 2 start the camera, gallery and store screens in that
        // order.
        Class<?>[] screens = {CameraActivity.class, GalleryActivity.class, StoreActivity.class};
        for (int i = 0; i < screens.length; i++) {
            nav.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void noPhotosLeavesGridEmpty() {
        MainActivity activity = launch(true);
        // With no media store served, the grid never gets an adapter.
        assertNull(activity.mGvPhoto.getAdapter());
    }

    /** Launches without the storage permission and answers its request as the user would. */
    private MainActivity answer(ActivityController<MainActivity> controller, boolean grant) {
        // The activity must have asked for both storage permissions and shown no photos yet.
        MainActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        assertNull(activity.mGvPhoto.getAdapter());
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // The result is delivered between pause and resume, as when returning from the system
        // permission dialog, with the same result for both permissions.
        controller.pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        controller.resume();
        return activity;
    }

    @Test
    public void storageIsAskedPhotosLoadOnGrantAndDialogShowsOnDenial() throws IOException {
        photos();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(3, answer(Robolectric.buildActivity(MainActivity.class, intent).setup(), true)
                .mGvPhoto.getAdapter().getCount());

        // The grant from the first launch persists on the application shadow, so read is denied
        // again before the next launch is built.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = answer(Robolectric.buildActivity(MainActivity.class, intent).setup(), false);
        // The negative button of the denial dialog finishes MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // SETTINGS opens the app's page; granted there, the photos load on coming back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = answer(controller, false);
        // The positive button opens this app's details page in system settings, using a package:
        // Uri.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        // Stopping and then restarting the activity, with the grant made in between, stands for
        // leaving to settings and coming back; the photos load on return.
        controller.pause().stop();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller.restart().start().resume();
        assertEquals(3, activity.mGvPhoto.getAdapter().getCount());
    }

    /** Another app's share or view of an image resolves to MainActivity, which hands it on to the adjust screen. */
    @Test
    public void photoSharedOrOpenedFromAnotherAppOpensTheAdjustScreen() throws IOException {
        photos();
        Uri newest = Uri.parse("content://media/external/images/media/1");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, newest);
        // A viewer may add extras of its own to the photo it opens.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(newest, "image/jpeg").putExtra(Intent.EXTRA_TITLE, "a.jpg");
        Intent[] forwarded = new Intent[2];
        for (Intent intent : new Intent[]{send, view}) {
            // Resolving through the package manager checks that the manifest routes both SEND and
            // VIEW image intents to MainActivity.
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            assertEquals(MainActivity.class.getName(), target.activityInfo.name);
            MainActivity main = launch(true, intent.setClassName(app, target.activityInfo.name));
            // Slot 0 holds what the SEND launch forwarded, and slot 1 holds what the VIEW launch
            // forwarded.
            forwarded[intent == send ? 0 : 1] = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(newest, forwarded[1].getData());
        for (Intent forward : forwarded) {
            assertEquals(CropActivity.class.getName(), forward.getComponent().getClassName());
            CropActivity crop = Robolectric.buildActivity(CropActivity.class, forward).setup().get();
            // The test waits for CropActivity to load the bitmap, whose width of 8 matches the 8x8
            // photos written by photo.
            Host.waitFor(() -> crop.document.getProcessedBitmap() != null);
            assertEquals(newest, crop.document.getSourceUri());
            assertEquals(8, crop.document.getProcessedBitmap().getWidth());
        }

        // Back from the adjust screen, the phone turns: the share isn't handed on again.
        ActivityController<MainActivity> shared = Robolectric.buildActivity(MainActivity.class, send).setup();
        assertEquals(CropActivity.class.getName(), shadowOf(shared.get()).getNextStartedActivity().getComponent().getClassName());
        // Recreating the activity as a rotation would must not forward the same share a second
        // time.
        shared.recreate();
        assertNull(shadowOf(shared.get()).getNextStartedActivity());

        // A share without a photo: the adjust screen closes and MainActivity stays.
        MainActivity main = launch(true, new Intent(Intent.ACTION_SEND).setType("image/jpeg").setClassName(app, MainActivity.class.getName()));
        CropActivity empty = Robolectric.buildActivity(CropActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(empty.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backTwiceToExit() {
        MainActivity activity = launch(true);
        // The first back press only shows a toast and sets backPressedOnce, which clears after 2
        // seconds; two presses in quick succession finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(activity.backPressedOnce);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.backPressedOnce);

        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The third visit shows the rating prompt; returns it after choosing the stars. */
    private Dialog ratingPrompt(MainActivity[] started, float stars) {
        // A stored count of 3 in the package's own preferences file makes the next launch show the
        // rating prompt within 500 ms.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("count", 3).commit();
        started[0] = launch(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar bar = dialog.findViewById(R.id.ratingBar);
        // Before any rating, all five stars are drawn in the same colour, and that colour is not
        // white.
        int[] empty = starColours(bar);
        for (int colour : empty) {
            assertNotEquals(Color.WHITE, colour);
            assertEquals(empty[0], colour);
        }
        bar.setRating(stars);
        return dialog;
    }

    /** The colour at the middle of each of the five stars as the bar draws them. */
    private static int[] starColours(RatingBar bar) {
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        int[] colours = new int[5];
        for (int i = 0; i < 5; i++) {
            // The sample x is width * (2i + 1) / 10, which is the centre of star i; for a
            // 200-pixel bar that gives 20, 60, 100, 140 and 180.
            colours[i] = drawn.getPixel(bar.getWidth() * (2 * i + 1) / 10, bar.getHeight() / 2);
        }
        return colours;
    }

    private int ratingPref() {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("rating_pref", 0);
    }

    @Test
    public void highRatingOpensStoreListing() {
        MainActivity[] activity = new MainActivity[1];
        Dialog dialog = ratingPrompt(activity, 5);
        // Five stars with OK opens the store listing through the application, dismisses the dialog
        // and sets rating_pref to 1.
        dialog.findViewById(R.id.tvOK).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getData().toString());
        assertFalse(dialog.isShowing());
        assertEquals(1, ratingPref());
    }

    @Test
    public void lowRatingThanksAndFeedbackOpensMail() {
        MainActivity[] activity = new MainActivity[1];
        Dialog dialog = ratingPrompt(activity, 2);
        int[] colours = starColours(dialog.findViewById(R.id.ratingBar));
        // With two stars, the first two stars share a colour that the third does not.
        assertEquals(colours[0], colours[1]);
        assertNotEquals(colours[1], colours[2]);
        // A low rating with OK shows thanks, starts nothing and still sets rating_pref to 1.
        dialog.findViewById(R.id.tvOK).performClick();
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, ratingPref());

        // Feedback opens a chooser that wraps an ACTION_SENDTO mail intent.
        dialog.findViewById(R.id.tvSendFeedback).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }

    /**
     * Another package's entry comes first, so the app must find its own entry by package_id; only
     * the version code and the message vary between tests.
     */
    private HttpServer config(String versionCode, String message) throws IOException {
        return ConfigServer.serve("{\"Config\": [{\"package_id\": \"other.app\", \"version_code\": \"9\", \"message\": \"x\"},"
                + " {\"package_id\": \"" + app.getPackageName() + "\", \"version_code\": \"" + versionCode + "\","
                + " \"message\": \"" + message + "\", \"show_popup_ads2\": \"0\", \"tutorial\": \"\", \"remove_ads\": \"0\","
                + " \"unlock_all\": \"0\", \"unlock_resolution\": \"0\", \"remove_watermark\": \"0\"}]}");
    }

    @Test
    public void newerVersionInRemoteConfigOffersUpdate() throws IOException {
        HttpServer server = config("2", "A new version is out");
        try {
            MainActivity activity = launch(true);
            Host.waitFor(() -> Preferences.getInstance().getRemoteConfig() != null);
            // The stored config is this app's entry, not the other.app entry listed before it.
            assertEquals(app.getPackageName(), Preferences.getInstance().getRemoteConfig().getPackageId());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ConfirmDialog);
            assertEquals("A new version is out", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            // OK on the update dialog opens this app's store listing.
            dialog.findViewById(R.id.button_ok).performClick();
            assertEquals("market://details?id=" + app.getPackageName(),
                    shadowOf(activity).getNextStartedActivity().getData().toString());
        } finally {
            // The server is stopped even when an assertion fails, so it does not carry over into
            // later tests.
            server.stop(0);
        }
    }

    @Test
    public void sameVersionInRemoteConfigOffersNothing() throws IOException {
        HttpServer server = config("1", "A new version is out");
        try {
            launch(true);
            Host.waitFor(() -> Preferences.getInstance().getRemoteConfig() != null);
            // A served version code of "1" leads to no update dialog, where "2" in the previous
            // test does.
            assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        } finally {
            server.stop(0);
        }
    }
}
