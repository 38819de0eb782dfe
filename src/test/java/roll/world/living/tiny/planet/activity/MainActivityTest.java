package roll.world.living.tiny.planet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.graphics.Bitmap;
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
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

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
        File newest = photo("Beach/a.jpg", 3000000L);
        photo("Hills/c.jpg", 2000000L);
        photo("Beach/b.jpg", 1000000L);
        MediaStoreHost.serve(tmp.getRoot());
        return newest;
    }

    private MainActivity launch(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void launcherShowsSplashThenPhotosByAlbum() throws IOException {
        photos();
        MainActivity activity = launch(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_splash).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_custom_ads)).getChildCount());

        assertEquals(3, activity.mGvPhoto.getAdapter().getCount());
        ListAdapter albums = activity.mLvAlbumList.getAdapter();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(-activity.mLvAlbumList.getLayoutParams().height, activity.mLvAlbumList.getTranslationY(), 0.5f);

        shadowOf(activity.mLvAlbumList).performItemClick(2);
        assertEquals("Hills", activity.mTvAlbumName.getText().toString());
        assertEquals(1, activity.mGvPhoto.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(0f, activity.mLvAlbumList.getTranslationY(), 0.5f);

        shadowOf(activity.mLvAlbumList).performItemClick(0);
        assertEquals(3, activity.mGvPhoto.getAdapter().getCount());
    }

    @Test
    public void gridTapOpensAdjustScreenAndControlsOpenTheirScreens() throws IOException {
        File newest = photos();
        MainActivity activity = launch(true);
        shadowOf(activity.mGvPhoto).performItemClick(0);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(newest), crop.getData());

        ViewGroup nav = activity.findViewById(R.id.ll_nav);
        Class<?>[] screens = {CameraActivity.class, GalleryActivity.class, StoreActivity.class};
        for (int i = 0; i < screens.length; i++) {
            nav.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void noPhotosLeavesGridEmpty() {
        MainActivity activity = launch(true);
        assertNull(activity.mGvPhoto.getAdapter());
    }

    @Test
    public void withoutPermissionDialogOffersSettingsOrClosing() {
        MainActivity activity = launch(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());

        activity = launch(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceToExit() {
        MainActivity activity = launch(true);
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
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("count", 3).commit();
        started[0] = launch(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        return dialog;
    }

    private int ratingPref() {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("rating_pref", 0);
    }

    @Test
    public void highRatingOpensStoreListing() {
        MainActivity[] activity = new MainActivity[1];
        Dialog dialog = ratingPrompt(activity, 5);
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
        dialog.findViewById(R.id.tvOK).performClick();
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, ratingPref());

        dialog.findViewById(R.id.tvSendFeedback).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }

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
            assertEquals(app.getPackageName(), Preferences.getInstance().getRemoteConfig().getPackageId());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ConfirmDialog);
            assertEquals("A new version is out", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            dialog.findViewById(R.id.button_ok).performClick();
            assertEquals("market://details?id=" + app.getPackageName(),
                    shadowOf(activity).getNextStartedActivity().getData().toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sameVersionInRemoteConfigOffersNothing() throws IOException {
        HttpServer server = config("1", "A new version is out");
        try {
            launch(true);
            Host.waitFor(() -> Preferences.getInstance().getRemoteConfig() != null);
            assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        } finally {
            server.stop(0);
        }
    }
}
