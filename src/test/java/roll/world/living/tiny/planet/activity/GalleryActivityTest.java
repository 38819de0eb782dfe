/*
 * Robolectric tests for the gallery of saved photos, which is reached through MainActivity's
 * second navigation button. photo writes small JPEGs into app storage with set modification times,
 * and openGallery grants storage, taps that button and builds GalleryActivity from the intent
 * MainActivity started. The tests read each grid item's SelectionState value as a file path,
 * checking the listing order, a tap that opens sharing, and deletion after a long press.
 */
package roll.world.living.tiny.planet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.model.SelectionState;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private static Intent launchIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static File photo(String name, long modified) throws Exception {
        File file = new File(App.getStorageDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The modification time decides the newest-first order the tests check.
        file.setLastModified(modified);
        return file;
    }

    private static GalleryActivity openGallery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
        ((ViewGroup) main.findViewById(R.id.ll_nav)).getChildAt(1).performClick();
        // The gallery is built from the very intent MainActivity started.
        return Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String path(GridView grid, int position) {
        return ((SelectionState) grid.getAdapter().getItem(position)).getValue();
    }

    @Test
    public void listsOnlyJpegsNewestFirst() throws Exception {
        File old = photo("old.jpg", 1000000000000L);
        File recent = photo("recent.jpg", 1600000000000L);
        // A PNG with the newest time of all is still left out of the listing.
        photo("newest.png", 1700000000000L);
        GridView grid = openGallery().findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(recent.getAbsolutePath(), path(grid, 0));
        assertEquals(old.getAbsolutePath(), path(grid, 1));
    }

    @Test
    public void tapOpensShare() throws Exception {
        File file = photo("planet.jpg", 1600000000000L);
        GalleryActivity gallery = openGallery();
        GridView grid = gallery.findViewById(R.id.gridview);
        // The tile keeps its 120dp height, so a tap on it finds it.
        View tile = grid.getChildAt(0);
        // The tile height is 120dp converted with the display density and rounded, so a tap at the
        // tile's centre maps back to position 0.
        assertEquals(Math.round(120 * gallery.getResources().getDisplayMetrics().density), tile.getHeight());
        assertEquals(0, grid.pointToPosition(tile.getWidth() / 2, tile.getHeight() / 2));
        grid.performItemClick(tile, 0, 0);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), share.getStringExtra("share_path"));
        // "1" marks a share started from the gallery, where the editor sends "0".
        assertEquals("1", share.getStringExtra("parent_activity"));
    }

    @Test
    public void longPressSelectsAndDeleteRemovesTheFile() throws Exception {
        File keep = photo("keep.jpg", 1000000000000L);
        File gone = photo("gone.jpg", 1600000000000L);
        GalleryActivity gallery = openGallery();
        GridView grid = gallery.findViewById(R.id.gridview);
        // Position 0 is the newer file, gone.jpg, so the long press selects that one for deletion.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);

        gallery.findViewById(R.id.ll_delete).performClick();
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(keep.getAbsolutePath(), path(grid, 0));
        // After the delete, the grid holds only the older file and the edit label reads EDIT
        // again.
        assertEquals("EDIT", ((TextView) gallery.findViewById(R.id.tv_edit)).getText().toString());
    }
}
