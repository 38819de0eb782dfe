// Host stand-in: the phone's GPU as GLES20 reports it. Robolectric's GLES20 answers 0 for
// GL_MAX_TEXTURE_SIZE; a phone answers its limit, here a common 4096. Everything else stays as
// Robolectric's own GLES20 shadow has it.
package host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class GlesDevice extends ShadowGLES20 {
    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        // Other pnames leave params unwritten, unlike GLES20.
        if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
            params[offset] = 4096;
        }
    }
}
