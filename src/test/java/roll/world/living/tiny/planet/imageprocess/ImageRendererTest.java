package roll.world.living.tiny.planet.imageprocess;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageRendererTest {
    /**
     * Rebuilt before each test, so histories never carry over.
     */
    private ImageData document;

    @Before
    public void setUp() {
        document = new ImageData();
        document.setBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
    }

    /**
     * The rect holds fractions trimmed from each edge; for example, 0.25 top and bottom keeps half
     * the height.
     */
    private CropFilter crop(float left, float top, float right, float bottom) {
        CropFilter crop = new CropFilter(40103, "CUSTOM CROP", "", false);
        crop.setCropRect(new RectF(left, top, right, bottom));
        return crop;
    }

    private SquareFitFilter squareFit(boolean enabled) {
        SquareFitFilter squareFit = new SquareFitFilter(40101, "SQUARE FIT", "");
        squareFit.setEnabled(enabled);
        return squareFit;
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Comparing "WxH" strings shows both sizes in a failure message.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void rotateCropAndSquareFitGiveTheSizesTheNodesImply() {
        document.getHistory().push(new RotateFilter(40104, "90º ROTATE", ""));
        document.getHistory().push(crop(0f, 0.25f, 0f, 0.25f));
        document.getHistory().push(squareFit(true));

        // 300x200 turns to 200x300, the crop keeps half the height (200x150), square fit pads to 200x200.
        assertSize(200, 200, ImageRenderer.forImage(document).render());
        // Without the crop the turned 200x300 pads to 300x300.
        assertSize(300, 300, ImageRenderer.forImage(document).skipCropFilters().render());
    }

    @Test
    public void latestCropWinsAndKeepsAnEvenWidth() {
        // Only the later 0.25 crop applies; if the 0.5 crop had also applied, the width would be
        // 150 or less.
        document.getHistory().push(crop(0.5f, 0f, 0f, 0f));
        document.getHistory().push(crop(0.25f, 0f, 0f, 0f));

        // Three quarters of 300 is 225, made even: 226 wide, the height following the aspect.
        assertSize(226, 200, ImageRenderer.forImage(document).render());
    }

    @Test
    public void disabledSquareFitIsDropped() {
        // The later disabled square fit overrides the earlier enabled one, and the mirror keeps
        // the size, so the output stays 300x200.
        document.getHistory().push(squareFit(true));
        document.getHistory().push(new FlipFilter(40106, "MIRROR", "", 1));
        document.getHistory().push(squareFit(false));

        assertSize(300, 200, ImageRenderer.forImage(document).render());
    }

    @Test
    public void maxTextureSizeIsTheDevicesLimit() {
        assertEquals(4096, ImageRenderer.getMaxTextureSize());
    }
}
