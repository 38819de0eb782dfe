/*
 * Frame layout that shows an image with OpenGL through a GLSurfaceView, driven by a CGLImage that
 * owns the bitmap, rotation, scale mode and filter. As a Renderable, it receives an input texture
 * (locked while held), output size changes and draw calls. Each draw builds a small shader
 * program, draws the texture on a full-view quad scaled from the output size, then frees the
 * program and releases the texture. When a filter is replaced, the old one is destroyed through a
 * task queued on the render thread. Its measured size follows an optional width-to-height ratio,
 * and the inner surface can be forced to a fixed size.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLImageView extends FrameLayout implements Renderable {
    private CGLImage cglImage;

    /**
     * Always CGLImageNoRotation here; it picks the texture coordinates in onDrawFrame and decides
     * the width/height swap in onOutputSizeChanged.
     */
    private GlImageOp rotation;

    private TextureSource inputSource;

    /**
     * Null until the first output size arrives; while it is null the quad covers the whole view.
     */
    private ImageSize imageSize;

    private GLSurfaceView glView;

    private int imageWidth;

    private int imageHeight;

    public static class SizeHint {
        int width;
        int height;
    }

    /**
     * When set, the inner surface view is measured at exactly this width and height, whatever its
     * parent asks for.
     */
    public SizeHint forcedSize = null;

    protected float bgRed;
    protected float bgGreen;
    protected float bgBlue;
    protected float bgAlpha;
    /**
     * Width divided by height; 0 turns off ratio-based measuring.
     */
    private float ratio = 0f;

    private GLFilter filter;

    public GLImageView(Context context) {
        super(context, null);
        init(context, null);
    }

    public GLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        rotation = GlImageOp.CGLImageNoRotation;

        bgRed = 0f;
        bgGreen = 0f;
        bgBlue = 0f;
        // Default background is opaque black.
        bgAlpha = 1f;

        glView = new SizedGLSurfaceView(context, attrs);
        addView(glView);

        // In the layout editor no CGLImage is made, so only the empty surface view is laid out.
        if (!isInEditMode()) {
            cglImage = new CGLImage(getContext());
            cglImage.setScaleType(CGLImage.ScaleMode.CENTER_INSIDE);
            cglImage.attachView(glView);
        }
    }

    @Override
    public void onOutputSizeChanged(ImageSize imageSize, int rotation) {

        // The swap depends on this view's own rotation field, not on the rotation argument.
        if (GlImageOp.swapsDimensions(this.rotation)) {
            imageSize = new ImageSize(imageSize.getHeight(), imageSize.getWidth());
        }
        if (!imageSize.isSameSize(this.imageSize)) {
            this.imageSize = imageSize;
        }
    }

    @Override
    public void onInputTextureChanged(TextureSource textureSource, int textureInfo) {
        // The previous source is unlocked before the new one is locked, so this view holds at most
        // one lock.
        if (inputSource != null) {
            inputSource.unlock();
        }
        this.inputSource = textureSource;
        if (inputSource != null) {
            inputSource.lock();
        }
    }

    @Override
    public void onFrameTime(long nanoTime) {
    }

    @Override
    public void onDrawFrame(long nanoTime, int textureInfo) {
        // The viewport covers the whole view; the quad from createVertexBuffer decides where the
        // image lands inside it.
        GLES20.glViewport(0, 0, getWidth(), getHeight());

        final String VERTEX_SHADER = "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 screenCoord;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    textureCoordinate = inputTextureCoordinate;\n" +
                "    gl_Position = position;\n" +
                "    screenCoord = vec2(textureCoordinate.x, textureCoordinate.y);\n" +
                "}";
        final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}";

        // The program is compiled here and deleted at the end of the same call, so no GL program
        // outlives a frame.
        int program = ShaderProgram.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);

        GLES20.glUseProgram(program);

        GLES20.glClearColor(bgRed, bgGreen, bgBlue, bgAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        final int positionHandle = GLES20.glGetAttribLocation(program, "position");
        final int inputTextureHandle =
                GLES20.glGetUniformLocation(program, "inputImageTexture");
        final int textureHandle =
                GLES20.glGetAttribLocation(program, "inputTextureCoordinate");

        FloatBuffer vertexBuffer = this.createVertexBuffer();

        FloatBuffer textureBuffer = GLFilter.getTextureBuffer(rotation);

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(textureHandle);

        // With no input source the quad is still drawn, with no texture bound by this view.
        if (inputSource != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputSource.getTextureId());
            GLES20.glUniform1i(inputTextureHandle, 0);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        GLES20.glDeleteProgram(program);

        // The texture is released after one draw, so a later frame draws it again only if
        // onInputTextureChanged supplies a source again.
        if (inputSource != null) {
            inputSource.unlock();
            inputSource = null;
        }

        GLUtils.checkGlError();
    }

    public void setImageDimensions(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * Four corners in clip space as x,y pairs: bottom-left, bottom-right, top-left, top-right, the
     * order a four-vertex triangle strip needs.
     */
    static final float[] VERTEX_COORDS =
            {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f,};

    /**
     * Queued by setFilter to destroy the filter it replaced on the render thread.
     */
    class ReleaseFilterTaskAlt implements Runnable {

        final GLFilter filter;

        ReleaseFilterTaskAlt(GLFilter filter) {
            this.filter = filter;

        }

        @Override
        public void run() {
            filter.destroy();
        }
    }

    protected FloatBuffer createVertexBuffer() {
        float[] vertexCoordinates = VERTEX_COORDS;
        if (imageSize != null) {
            // Scale the quad so the image fills the view while keeping its aspect ratio
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            // Example: a 1000x500 view and a 200x200 image give scaleFactor max(5, 2.5)=5, a
            // 1000x1000 scaled size and ratios 1.0 and 2.0. Each x (even index) is divided by the
            // height ratio, giving ±0.5, and each y by the width ratio, giving ±1.
            float scaleFactor = Math.max(viewWidth / imageSize.getWidth(),
                    viewHeight / imageSize.getHeight());
            int scaledWidth = Math.round(imageSize.getWidth() * scaleFactor);
            int scaledHeight = Math.round(imageSize.getHeight() * scaleFactor);
            float scaledWidthRatio = scaledWidth / viewWidth;
            float scaledHeightRatio = scaledHeight / viewHeight;
            vertexCoordinates = new float[8];
            vertexCoordinates[0] = VERTEX_COORDS[0] / scaledHeightRatio;
            vertexCoordinates[1] = VERTEX_COORDS[1] / scaledWidthRatio;
            vertexCoordinates[2] = VERTEX_COORDS[2] / scaledHeightRatio;
            vertexCoordinates[3] = VERTEX_COORDS[3] / scaledWidthRatio;
            vertexCoordinates[4] = VERTEX_COORDS[4] / scaledHeightRatio;
            vertexCoordinates[5] = VERTEX_COORDS[5] / scaledWidthRatio;
            vertexCoordinates[6] = VERTEX_COORDS[6] / scaledHeightRatio;
            vertexCoordinates[7] = VERTEX_COORDS[7] / scaledWidthRatio;

        }
        // A direct buffer in native byte order, as glVertexAttribPointer reads it: 8 floats of 4
        // bytes each.
        FloatBuffer vertexBuffer =
                ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexCoordinates).position(0);
        return vertexBuffer;
    }

    /**
     * Passes the color to the CGLImage and also keeps it for the glClearColor call in onDrawFrame;
     * alpha is left as it was.
     */
    public void setBackgroundColor(float red, float green, float blue) {
        cglImage.adjustFilter(red, green, blue);
        this.bgRed = red;
        this.bgGreen = green;
        this.bgBlue = blue;
    }

    /**
     * Queued by setImageWithFilter to destroy the filter it replaced on the render thread.
     */
    class ReleaseFilterTask implements Runnable {

        final GLFilter filter;

        ReleaseFilterTask(GLFilter filter) {
            this.filter = filter;
        }

        @Override
        public void run() {

            filter.destroy();
        }
    }

    /**
     * The old filter is destroyed through a queued task, and then the bitmap and the new filter
     * are handed to the CGLImage together.
     */
    public void setImageWithFilter(Bitmap bitmap, GLFilter filter) {
        if (this.filter != null) {
            cglImage.runOnRenderThread(new ReleaseFilterTask(this.filter));
        }
        this.filter = filter;
        cglImage.setBitmapWithRenderer(bitmap, filter);
    }

    public void requestRender() {
        glView.requestRender();
    }

    public CGLImage getCGLImage() {
        return cglImage;
    }

    public GLFilter getFilter() {
        return this.filter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the largest box of the given ratio inside the offered size. With 1000x1000 and
        // ratio 2, 1000/2=500 is below 1000, so the result is 1000x500. With ratio 0.5, 2000 is
        // not below 1000, so the width becomes round(1000*0.5)=500.
        if (ratio != 0) {
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
            int calculatedHeight = originalHeight;
            int calculatedWidth = originalWidth;

            if (originalWidth / ratio < (float) originalHeight) {
                calculatedHeight = Math.round((float) originalWidth / ratio);
            } else {
                calculatedWidth = Math.round((float) originalHeight * ratio);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(calculatedWidth,
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(calculatedHeight,
                            MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Unlike setImageWithFilter, this keeps the current bitmap and asks for a redraw straight
     * away.
     */
    public void setFilter(GLFilter filter) {
        if (this.filter != null) {
            cglImage.runOnRenderThread(new ReleaseFilterTaskAlt(this.filter));
        }
        this.filter = filter;
        cglImage.setRenderer(filter);
        requestRender();
    }

    private class SizedGLSurfaceView extends GLSurfaceView {
        public SizedGLSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (forcedSize != null) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(forcedSize.width,
                        MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(forcedSize.height,
                        MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setImage(Bitmap bitmap) {
        cglImage.setBitmap(bitmap);
    }

    public void setScaleType(CGLImage.ScaleMode scaleType) {
        cglImage.setScaleType(scaleType);
    }

    public void setRotation(Orientation rotation) {
        cglImage.setRotation(rotation);
        requestRender();
    }

    public void setImage(final File file) {
        cglImage.loadFile(file);
    }

    public void setImage(Uri uri) {
        cglImage.loadUri(uri);
    }

    /**
     * Requests a new layout of the surface view so the new ratio takes effect, and clears the
     * image held by the CGLImage.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        glView.requestLayout();
        cglImage.clear();
    }

}
