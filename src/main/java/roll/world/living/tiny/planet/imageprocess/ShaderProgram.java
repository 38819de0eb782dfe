/*
 * Compiles vertex and fragment shader text and links them into a program. Compile and link
 * failures are logged with GL's info log, and the failed objects are deleted. Either failure
 * returns 0.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Builds GL programs from shader text.
 */
public class ShaderProgram {
    private static final String TAG = "ShaderProgram";

    /**
     * Returns 0 when either shader does not compile or the program does not link; a 0 program
     * draws nothing.
     */
    public static int createProgram(String vertexShader, String fragmentShader) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        // GL ignores deleting shader 0, so this frees whichever shader did compile.
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders are only flagged for deletion here; GL keeps attached shaders until the
        // program itself is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a failed link the program is deleted, so no half-built program is returned.
        if (status[0] == 0) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed shader is deleted and 0 returned, which createProgram checks for.
        if (status[0] == 0) {
            Log.e(TAG, "Could not compile shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
