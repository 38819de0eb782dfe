/*
 * A processing node that draws its input texture through a shader program into its own texture of
 * outputSize, then hands that texture to its targets. A frame arrives in order: the size and input
 * texture first, with the input locked, and then onDrawFrame, which draws and unlocks it. The
 * program is built lazily on the first draw, in whatever GL context is current then. The output
 * texture is reused until the size changes. destroy releases this node and cascades down the
 * chain, and captureNextFrame reads one drawn frame back into a Bitmap.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A node that draws its input through a shader program into its own texture at outputSize and
 * passes that on to its targets. Without shader text it copies its input.
 */
public class GLFilter extends RenderNode implements Renderable {
    /**
     * Passes the position and texture coordinate through unchanged.
     */
    static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    textureCoordinate = inputTextureCoordinate;\n    gl_Position = position;\n}";
    /**
     * Copies the sampled input colour as it is.
     */
    static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private final String vertexShader;
    private final String fragmentShader;
    /**
     * 0 when the program failed to build; draw then only clears the output.
     */
    private int program;
    private int positionHandle;
    private int textureCoordinateHandle;
    private int inputTextureHandle;
    /**
     * Set by initialize and cleared by destroy; draw checks it to build the program lazily.
     */
    private boolean initialized;
    /**
     * One-shot flag: draw clears it as soon as it reads back a frame.
     */
    private boolean captureFrame;
    /**
     * Held locked from onInputTextureChanged until onDrawFrame has drawn it.
     */
    private TextureSource input;
    /**
     * Reused across frames while its size matches outputSize.
     */
    private TextureSource output;
    /**
     * Package-visible so ImageOutput can take the frame and clear it.
     */
    Bitmap capturedFrame;

    protected GlImageOp rotation = GlImageOp.CGLImageNoRotation;
    /**
     * The size draw actually renders at; subclasses may replace it after the base calculation.
     */
    protected Point outputSize = new Point();
    protected int outputWidth;
    protected int outputHeight;

    public GLFilter() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public GLFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Texture coordinates for the quad in SurfaceRenderer.VERTICES order.
     */
    public static FloatBuffer getTextureBuffer(GlImageOp rotation) {
        // Coordinates pair with the corners of VERTICES in the order bottom-left, bottom-right,
        // top-left, top-right.
        float[] coords;
        switch (rotation) {
            case CGLImageRotateLeft:
                coords = new float[]{1, 0, 1, 1, 0, 0, 0, 1};
                break;
            case CGLImageRotateRight:
                coords = new float[]{0, 1, 0, 0, 1, 1, 1, 0};
                break;
            case CGLImageFlipVertical:
                coords = new float[]{0, 1, 1, 1, 0, 0, 1, 0};
                break;
            case CGLImageFlipHorizontal:
                coords = new float[]{1, 0, 0, 0, 1, 1, 0, 1};
                break;
            case CGLImageRotateRightFlipVertical:
                coords = new float[]{0, 0, 0, 1, 1, 0, 1, 1};
                break;
            case CGLImageRotateRightFlipHorizontal:
                coords = new float[]{1, 1, 1, 0, 0, 1, 0, 0};
                break;
            case CGLImageRotate180:
                coords = new float[]{1, 1, 0, 1, 1, 0, 0, 0};
                break;
            default:
                // Identity mapping, used for CGLImageNoRotation and any op not listed.
                coords = new float[]{0, 0, 1, 0, 0, 1, 1, 1};
                break;
        }
        return toBuffer(coords);
    }

    static FloatBuffer toBuffer(float[] values) {
        // A direct buffer with 4 bytes per float in native order, as client-side vertex arrays
        // need.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding to 0 makes GL read from the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Builds the program in the current GL context. A program that fails to build stays 0.
     */
    public void initialize() {
        program = ShaderProgram.createProgram(vertexShader, fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        textureCoordinateHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        inputTextureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
        // Set even when the program is 0, so a failed build is not retried every frame.
        initialized = true;
    }

    public int getProgram() {
        return program;
    }

    /**
     * Sends the filter's uniforms; runs with the program in use, right before each draw.
     */
    public void applyParams() {
    }

    public void setFloat(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    /**
     * The index is ignored. Set the rotation before the size arrives, since onOutputSizeChanged
     * reads it.
     */
    public void setRotation(GlImageOp rotation, int index) {
        this.rotation = rotation;
    }

    /**
     * Takes the input size; a quarter turn swaps it.
     */
    public void onOutputSizeChanged(Point size, int index) {
        // A 300x200 input under CGLImageRotateRight gives a 200x300 output. Copying the Point
        // keeps later changes to the caller's object out of this node.
        outputSize = GlImageOp.swapsDimensions(rotation) ? new Point(size.y, size.x) : new Point(size);
        outputWidth = outputSize.x;
        outputHeight = outputSize.y;
    }

    @Override
    public void onOutputSizeChanged(ImageSize imageSize, int index) {
        // Fractional sizes are truncated to whole pixels.
        onOutputSizeChanged(new Point((int) imageSize.getWidth(), (int) imageSize.getHeight()), index);
    }

    @Override
    public void onInputTextureChanged(TextureSource textureSource, int index) {
        // The previous texture's lock is released before the new one is locked.
        if (input != null) {
            input.unlock();
        }
        input = textureSource;
        if (input != null) {
            input.lock();
        }
    }

    @Override
    public void onFrameTime(long nanoTime) {
    }

    @Override
    public void onDrawFrame(long nanoTime, int index) {
        // Draws the texture handed over by onInputTextureChanged, then gives back its lock.
        onDraw(nanoTime, input.getTextureId());
        input.unlock();
        input = null;
    }

    /**
     * The next frame this node draws is also read back into capturedFrame.
     */
    public void captureNextFrame() {
        captureFrame = true;
    }

    public void onDraw(long nanoTime, int textureId) {
        // A full-surface quad; subclasses such as SquareFitEffect pass other vertices through
        // draw.
        draw(nanoTime, textureId, toBuffer(SurfaceRenderer.VERTICES), getTextureBuffer(rotation));
    }

    public void draw(long nanoTime, int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (!initialized) {
            initialize();
        }
        // A new output texture is needed on the first draw or after a size change; the old one's
        // lock is released.
        if (output == null || output.width != outputSize.x || output.height != outputSize.y) {
            if (output != null) {
                output.unlock();
            }
            output = new TextureSource(outputSize.x, outputSize.y);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output.framebufferId);
        GLES20.glViewport(0, 0, outputSize.x, outputSize.y);
        // Parts the quad does not cover, such as SquareFitEffect's margins, stay opaque black.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (program != 0) {
            GLES20.glUseProgram(program);
            // Runs after glUseProgram because uniform calls apply to the program in use.
            applyParams();
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);
            GLES20.glVertexAttribPointer(textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // The sampler reads texture unit 0, where the input was just bound.
            GLES20.glUniform1i(inputTextureHandle, 0);
            // Four vertices as a strip make two triangles covering the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(textureCoordinateHandle);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        if (captureFrame) {
            captureFrame = false;
            // RGBA needs 4 bytes per pixel: 200x300 gives 240000 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(outputSize.x * outputSize.y * 4).order(ByteOrder.nativeOrder());
            // Reads from the output framebuffer, which is still bound here.
            GLES20.glReadPixels(0, 0, outputSize.x, outputSize.y, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            capturedFrame = Bitmap.createBitmap(outputSize.x, outputSize.y, Bitmap.Config.ARGB_8888);
            capturedFrame.copyPixelsFromBuffer(pixels);
        }
        // Unbound before targets draw, so each one binds its own.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        notifyTargets(nanoTime, output, new ImageSize(outputSize.x, outputSize.y));
    }

    /**
     * Releases the programs and output textures of this node and every node after it; the next
     * draw builds them again in the GL context current then.
     */
    public void destroy() {
        if (initialized) {
            GLES20.glDeleteProgram(program);
            initialized = false;
        }
        if (output != null) {
            output.unlock();
            output = null;
        }
        // Only targets that are GLFilters are destroyed; other Renderables are left as they are.
        for (Renderable target : targets) {
            if (target instanceof GLFilter) {
                ((GLFilter) target).destroy();
            }
        }
    }
}
