/*
 * Draws only a sub-rectangle of its input texture, so the output is a crop of the image. cropRect
 * holds fractions of the input trimmed from each edge, not corner coordinates, so the kept width
 * is 1 − left − right. onOutputSizeChanged shrinks the output size to the kept fraction. Each draw
 * builds a full-screen quad from SurfaceRenderer.VERTICES, with texture coordinates taken from the
 * crop and ordered for the filter's current rotation.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.graphics.Point;
import android.graphics.RectF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CropNode extends GLFilter {
    /**
     * Insets as fractions; e.g. left 0.1 and right 0.1 keep the middle 80% of the width.
     */
    private RectF cropRect;

    public CropNode(RectF cropRect) {
        // Pass-through shaders: the fragment shader samples the texture unchanged, so all cropping
        // comes from the texture coordinates.
        super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvarying vec2 screenCoord;\n \nvoid main()\n{\n    textureCoordinate = inputTextureCoordinate;\n    gl_Position = position;\n    screenCoord = vec2(textureCoordinate.x, textureCoordinate.y);\n}", "varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n \n void main()\n {\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n }");
        this.cropRect = cropRect;
    }

    @Override
    public void onDraw(long nanoTime, int textureId) {
        // Both buffers are direct and in native byte order, 4 bytes per float, as GL reads them.
        // They are rebuilt on every draw, so a rotation change takes effect on the next frame.
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(SurfaceRenderer.VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(SurfaceRenderer.VERTICES)).position(0);
        draw(nanoTime, textureId, vertexBuffer, createTextureBuffer());
    }

    @Override
    public void onOutputSizeChanged(Point size, int index) {
        // super sets outputSize first, and this method then replaces it with the cropped size.
        super.onOutputSizeChanged(size, index);
        float keptWidth = (1.0f - cropRect.left) - cropRect.right;
        float keptHeight = (1.0f - cropRect.top) - cropRect.bottom;
        // Example: 1000×800 with left and right 0.1, top 0 and bottom 0.25 keeps 0.8×0.75, which
        // gives 800×600.
        int width = (int) (outputSize.x * keptWidth);
        int height = (int) (outputSize.y * keptHeight);
        // Keeps the cropped width even, adjusting the height to the crop's aspect ratio.
        if (width % 2 != 0) {
            // E.g. 999×800 with no crop: the width becomes 1000 and the height 1000 / (999/800) =
            // 800.8, truncated to 800.
            width++;
            height = (int) (width / ((outputSize.x * keptWidth) / (outputSize.y * keptHeight)));
        }
        this.outputSize = new Point(width, height);
    }

    public FloatBuffer createTextureBuffer() {
        // The right and bottom insets become far texture edges; e.g. a right inset of 0.1 gives s
        // = 0.9.
        float left = cropRect.left;
        float top = cropRect.top;
        float right = 1.0f - cropRect.right;
        float bottom = 1.0f - cropRect.bottom;
        float[] coords = new float[8];
        switch (this.rotation) {
            // Each case holds four (s, t) pairs in SurfaceRenderer.VERTICES order, with the same
            // corners permuted. Cases using 1 - x swap to the rotated axis.
            case CGLImageNoRotation:
                // Example: insets 0.1, 0.2, 0.1 and 0.2 sample s from 0.1 to 0.9 and t from 0.2 to
                // 0.8.
                coords[0] = left;
                coords[1] = top;
                coords[2] = right;
                coords[3] = top;
                coords[4] = left;
                coords[5] = bottom;
                coords[6] = right;
                coords[7] = bottom;
                break;
            case CGLImageRotateLeft:
                coords[0] = bottom;
                coords[1] = 1.0f - right;
                coords[2] = bottom;
                coords[3] = 1.0f - left;
                coords[4] = top;
                coords[5] = 1.0f - right;
                coords[6] = top;
                coords[7] = 1.0f - left;
                break;
            case CGLImageRotateRight:
                coords[0] = top;
                coords[1] = 1.0f - left;
                coords[2] = top;
                coords[3] = 1.0f - right;
                coords[4] = bottom;
                coords[5] = 1.0f - left;
                coords[6] = bottom;
                coords[7] = 1.0f - right;
                break;
            case CGLImageFlipVertical:
                coords[0] = left;
                coords[1] = bottom;
                coords[2] = right;
                coords[3] = bottom;
                coords[4] = left;
                coords[5] = top;
                coords[6] = right;
                coords[7] = top;
                break;
            case CGLImageFlipHorizontal:
                coords[0] = right;
                coords[1] = top;
                coords[2] = left;
                coords[3] = top;
                coords[4] = right;
                coords[5] = bottom;
                coords[6] = left;
                coords[7] = bottom;
                break;
            case CGLImageRotateRightFlipVertical:
                coords[0] = top;
                coords[1] = 1.0f - right;
                coords[2] = top;
                coords[3] = 1.0f - left;
                coords[4] = bottom;
                coords[5] = 1.0f - right;
                coords[6] = bottom;
                coords[7] = 1.0f - left;
                break;
            case CGLImageRotateRightFlipHorizontal:
                coords[0] = bottom;
                coords[1] = 1.0f - left;
                coords[2] = bottom;
                coords[3] = 1.0f - right;
                coords[4] = top;
                coords[5] = 1.0f - left;
                coords[6] = top;
                coords[7] = 1.0f - right;
                break;
            case CGLImageRotate180:
                coords[0] = right;
                coords[1] = bottom;
                coords[2] = left;
                coords[3] = bottom;
                coords[4] = right;
                coords[5] = top;
                coords[6] = left;
                coords[7] = top;
                break;
            // Any other rotation leaves all eight coordinates at 0.
            default:
                break;
        }
        FloatBuffer textureBuffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(coords)).position(0);
        return textureBuffer;
    }
}
