package roll.world.living.tiny.planet.imageprocess;

import android.graphics.Point;
import android.graphics.RectF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the input unchanged but samples only the sub-rectangle left inside cropRect. Each field is
 * an inset fraction measured from its own edge.
 */
public class CropNode extends GLFilter {
    private RectF cropRect;

    public CropNode(RectF rectF) {
        super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvarying vec2 screenCoord;\n \nvoid main()\n{\n    textureCoordinate = inputTextureCoordinate;\n    gl_Position = position;\n    screenCoord = vec2(textureCoordinate.x, textureCoordinate.y);\n}", "varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n \n void main()\n {\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n }");
        this.cropRect = rectF;
    }

    @Override
    public void onDraw(long j, int i) {
        // A fresh native-order direct buffer is built on each draw, because GL reads it from
        // native memory.
        FloatBuffer asFloatBuffer = ByteBuffer.allocateDirect(SurfaceRenderer.VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) asFloatBuffer.put(SurfaceRenderer.VERTICES)).position(0);
        draw(j, i, asFloatBuffer, createTextureBuffer());
    }

    @Override
    public void onOutputSizeChanged(Point point, int i) {
        super.onOutputSizeChanged(point, i);
        RectF rectF = this.cropRect;
        // This is the fraction kept. Insets of 0.1 and 0.2 on a 1000 px width keep 0.7, or 700 px.
        float f = (1.0f - rectF.left) - rectF.right;
        float f2 = (1.0f - rectF.top) - rectF.bottom;
        Point point2 = this.outputSize;
        int i2 = (int) (point2.x * f);
        int i3 = (int) (point2.y * f2);
        // Keeps the cropped width even, adjusting the height to the crop's aspect ratio.
        if (i2 % 2 != 0) {
            int i4 = i2 + 1;
            int i5 = point2.x;
            int i6 = point2.y;
            i2 = i4;
            // A full crop of 1001x1000 becomes 1002 wide and 1002 / 1.001 ≈ 1000 high.
            i3 = (int) (i4 / ((i5 * f) / (i6 * f2)));
        }
        this.outputSize = new Point(i2, i3);
    }

    public FloatBuffer createTextureBuffer() {
        RectF rectF = this.cropRect;
        float left = rectF.left;
        float top = rectF.top;
        // The right and bottom insets become the texture coordinates of the far edges.
        float right = 1.0f - rectF.right;
        float bottom = 1.0f - rectF.bottom;
        float[] fArr = new float[8];
        switch (this.rotation) {
            // Each case holds four (s, t) pairs in SurfaceRenderer.VERTICES order, with the same
            // corners permuted. Cases using 1 - x swap to the rotated axis.
            case CGLImageNoRotation:
                fArr[0] = left;
                fArr[1] = top;
                fArr[2] = right;
                fArr[3] = top;
                fArr[4] = left;
                fArr[5] = bottom;
                fArr[6] = right;
                fArr[7] = bottom;
                break;
            case CGLImageRotateLeft:
                fArr[0] = bottom;
                fArr[1] = 1.0f - right;
                fArr[2] = bottom;
                fArr[3] = 1.0f - left;
                fArr[4] = top;
                fArr[5] = 1.0f - right;
                fArr[6] = top;
                fArr[7] = 1.0f - left;
                break;
            case CGLImageRotateRight:
                fArr[0] = top;
                fArr[1] = 1.0f - left;
                fArr[2] = top;
                fArr[3] = 1.0f - right;
                fArr[4] = bottom;
                fArr[5] = 1.0f - left;
                fArr[6] = bottom;
                fArr[7] = 1.0f - right;
                break;
            case CGLImageFlipVertical:
                fArr[0] = left;
                fArr[1] = bottom;
                fArr[2] = right;
                fArr[3] = bottom;
                fArr[4] = left;
                fArr[5] = top;
                fArr[6] = right;
                fArr[7] = top;
                break;
            case CGLImageFlipHorizontal:
                fArr[0] = right;
                fArr[1] = top;
                fArr[2] = left;
                fArr[3] = top;
                fArr[4] = right;
                fArr[5] = bottom;
                fArr[6] = left;
                fArr[7] = bottom;
                break;
            case CGLImageRotateRightFlipVertical:
                fArr[0] = top;
                fArr[1] = 1.0f - right;
                fArr[2] = top;
                fArr[3] = 1.0f - left;
                fArr[4] = bottom;
                fArr[5] = 1.0f - right;
                fArr[6] = bottom;
                fArr[7] = 1.0f - left;
                break;
            case CGLImageRotateRightFlipHorizontal:
                fArr[0] = bottom;
                fArr[1] = 1.0f - left;
                fArr[2] = bottom;
                fArr[3] = 1.0f - right;
                fArr[4] = top;
                fArr[5] = 1.0f - left;
                fArr[6] = top;
                fArr[7] = 1.0f - right;
                break;
            case CGLImageRotate180:
                fArr[0] = right;
                fArr[1] = bottom;
                fArr[2] = left;
                fArr[3] = bottom;
                fArr[4] = right;
                fArr[5] = top;
                fArr[6] = left;
                fArr[7] = top;
                break;
            default:
                break;
        }
        FloatBuffer asFloatBuffer = ByteBuffer.allocateDirect(fArr.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) asFloatBuffer.put(fArr)).position(0);
        return asFloatBuffer;
    }
}
