package roll.world.living.tiny.planet.imageprocess;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * Two roles: as the last node of a chain it copies its input so the frame can be captured; built
 * with a size it is an offscreen GL context (an EGL14 pbuffer, current on the calling thread) that
 * renders a SurfaceRenderer and hands back the captured frame.
 */
public class ImageOutput extends GLFilter {
    private int width;
    private int height;
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;
    private SurfaceRenderer input;

    public ImageOutput() {
    }

    public ImageOutput(int width, int height) {
        this.width = width;
        this.height = height;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major version goes into version[0] and the minor into version[1].
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        // This takes the first config with 8-bit RGBA, ES 2 and pbuffer support.
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, new int[1], 0);
        // Client version 2 is what the GLES20 calls need.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        // The context is current on the calling thread only, so every later GL call here must run
        // on that thread.
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    public void setInput(SurfaceRenderer renderer) {
        input = renderer;
        // Null GL10 and config are passed, so the renderer must not use them.
        input.onSurfaceCreated(null, null);
        input.onSurfaceChanged(null, width, height);
    }

    /**
     * Draws one frame through the chain that starts at filter and returns the frame its capturing
     * node read back, at that node's size; null when no node captured one.
     */
    public Bitmap renderToBitmap(GLFilter filter) {
        // The frame is drawn into the pbuffer, and only a node marked by captureNextFrame reads it
        // back.
        input.onDrawFrame(null);
        return takeCapturedFrame(filter);
    }

    /**
     * The search is depth first and the first frame found wins. The nodes visited are cleared, so
     * the same frame is not returned twice.
     */
    private static Bitmap takeCapturedFrame(GLFilter node) {
        Bitmap frame = node.capturedFrame;
        node.capturedFrame = null;
        for (Renderable target : node.targets) {
            if (frame == null && target instanceof GLFilter) {
                frame = takeCapturedFrame((GLFilter) target);
            }
        }
        return frame;
    }

    public int getMaxTextureSize() {
        int[] size = new int[1];
        // The query needs this context current.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        return size[0];
    }

    public void release() {
        // The context is released from the thread before the surface and the context are
        // destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }
}
