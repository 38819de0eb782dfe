/*
 * A GLSurfaceView.Renderer that holds the source texture and the head filter of a chain. Other
 * threads change its state only through queued Runnables that run on the GL thread. Each frame
 * clears to the background colour, runs drawQueue, has the filter draw the texture when both are
 * present, then runs endQueue. onSurfaceChanged records the surface size and wakes any thread
 * waiting on lock.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the bitmap through a chain of GLFilters, on a GLSurfaceView or offscreen through
 * ImageOutput. Work for the GL thread is queued and runs at the next frame.
 */
public class SurfaceRenderer implements GLSurfaceView.Renderer {
    /**
     * Clip-space corners in bottom-left, bottom-right, top-left, top-right order, drawn as a
     * triangle strip.
     */
    static final float[] VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * glGenTextures returns only positive names, so -1 marks no texture.
     */
    private static final int NO_TEXTURE = -1;

    // Notified once the surface has a size.
    final Object lock = new Object();
    /**
     * Replaced only on the GL thread through setFilter's queued task.
     */
    private GLFilter filter;
    private int textureId = NO_TEXTURE;
    private int width;
    private int height;
    private int outputWidth;
    private int outputHeight;
    /**
     * Read when the bitmap is uploaded, so it must be set before setBitmap's task runs.
     */
    private Orientation orientation = Orientation.NORMAL;
    private float red;
    private float green;
    private float blue;
    private final Queue<Runnable> drawQueue = new LinkedList<>();
    private final Queue<Runnable> endQueue = new LinkedList<>();

    public SurfaceRenderer(GLFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        synchronized (lock) {
            // Wakes every thread waiting on lock for the surface size.
            lock.notifyAll();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(red, green, blue, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Tasks run before drawing, so a bitmap or filter queued before this frame already shows
        // in it.
        runAll(drawQueue);
        // Until a bitmap is uploaded, the frame shows only the background colour.
        if (filter != null && textureId != NO_TEXTURE) {
            filter.onDraw(System.nanoTime(), textureId);
        }
        runAll(endQueue);
    }

    private void runAll(Queue<Runnable> queue) {
        // The queue stays locked while it drains. Other threads queueing work wait, and a task
        // that queues onto the same queue runs in the same pass.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The size of the picture fed to the chain, turned by the orientation.
     */
    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setRotation(Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * The height comes before the width here.
     */
    public void setRotation(Orientation orientation, int outputHeight, int outputWidth) {
        this.orientation = orientation;
        this.outputHeight = outputHeight;
        this.outputWidth = outputWidth;
    }

    /**
     * GLImageView fits the picture into the view, so the renderer has nothing to scale.
     */
    public void setScaleType(CGLImage.ScaleMode scaleMode) {
    }

    // Background colour, each channel from 0 to 1.
    public void adjustFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setFilter(final GLFilter filter) {
        queueOnDraw(new Runnable() {
            @Override
            public void run() {
                // Swapped on the GL thread, so the filter never changes in the middle of a frame.
                SurfaceRenderer.this.filter = filter;
            }
        });
    }

    /**
     * Uploads the bitmap at the next frame; recycle frees it once it is on the GPU.
     */
    public void setBitmap(final Bitmap bitmap, final boolean recycle) {
        queueOnDraw(new Runnable() {
            @Override
            public void run() {
                // The previous texture is deleted first, so each upload replaces it.
                deleteTexture();
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                textureId = ids[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // Clamp wrapping and no mipmaps let GLES 2.0 take textures whose sides are not
                // powers of two.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // A 4000x3000 bitmap under ROTATION_90 gives an output size of 3000x4000.
                boolean turned = orientation == Orientation.ROTATION_90 || orientation == Orientation.ROTATION_270;
                outputWidth = turned ? bitmap.getHeight() : bitmap.getWidth();
                outputHeight = turned ? bitmap.getWidth() : bitmap.getHeight();
                if (recycle) {
                    // Safe to free only after texImage2D has copied the pixels to the texture.
                    bitmap.recycle();
                }
            }
        });
    }

    public void clear() {
        queueOnDraw(new Runnable() {
            @Override
            public void run() {
                deleteTexture();
            }
        });
    }

    private void deleteTexture() {
        // A no-op when nothing has been uploaded, so clear can be queued at any time.
        if (textureId != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = NO_TEXTURE;
        }
    }

    public void queueOnDraw(Runnable runnable) {
        // Locked because callers run on other threads while runAll drains the queue on the GL
        // thread.
        synchronized (drawQueue) {
            drawQueue.add(runnable);
        }
    }

    /**
     * Runs after the next frame has been drawn.
     */
    public void runOnRenderThread(Runnable runnable) {
        synchronized (endQueue) {
            // These tasks see the frame already drawn, including any frame a filter captured.
            endQueue.add(runnable);
        }
    }
}
