/*
 * Tests the share screen: it shows a picture written to app storage, sends it through a chooser,
 * and returns to either the main screen or the gallery. The parent_activity extra decides where
 * that return goes. Each screen is opened through the helper, which starts MainActivity first and
 * uses it as the context for the share intent.
 */
package roll.world.living.tiny.planet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.Host;
import roll.world.living.tiny.planet.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Gives storage access, then opens ShareActivity with the file path and a parent code. It
     * builds the intent on a MainActivity that has been set up.
     */
    private static ShareActivity open(File file, String parent) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent intent = new Intent(main, ShareActivity.class);
        intent.putExtra("share_path", file.getPath());
        intent.putExtra("parent_activity", parent);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void showsAndSharesTheImageThenGoesHome() throws Exception {
        // A real 64x64 JPEG is written so the screen has an image it can decode and show.
        File file = new File(App.getStorageDir(), "planet.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Parent code "0": the home control leads back to MainActivity.
        ShareActivity share = open(file, "0");
        ImageView image = share.findViewById(R.id.imgv_share);
        // Picasso hands its results over on a 200 ms timer of the (fake) clock.
        Host.waitFor(() -> {
            // Each check moves the fake clock forward 50 ms, so the pending handover comes due
            // after enough checks.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return image.getDrawable() != null;
        });

        share.findViewById(R.id.tv_share).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only
        // activities started after this one.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a file URI for the same path, not a content URI.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.tv_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        // Going home also finishes the share screen.
        assertTrue(share.isFinishing());

        // Parent code "1": home now leads to GalleryActivity instead of MainActivity.
        share = open(file, "1");
        share.findViewById(R.id.tv_home).performClick();
        Intent gallery = shadowOf(share).getNextStartedActivity();
        assertNotNull(gallery);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
    }
}
