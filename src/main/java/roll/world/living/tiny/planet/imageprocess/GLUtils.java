package roll.world.living.tiny.planet.imageprocess;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL error helpers.
 */
public class GLUtils {
    private static final String TAG = "GLUtils";

    /**
     * Drops errors left on the calling thread's context, so checkGlError reports only new ones.
     */
    public static void prepare() {
        // glGetError returns and clears one flag per call, so it is called until none are left.
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
        }
    }

    public static void checkGlError() {
        int error;
        // Each pending error is logged once and cleared.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "GL error: 0x" + Integer.toHexString(error));
        }
    }
}
