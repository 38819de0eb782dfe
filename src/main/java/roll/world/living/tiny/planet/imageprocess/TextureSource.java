/*
 * Owns one GL texture and the framebuffer that draws into it, and deletes both once the lock count
 * falls to zero. The constructor makes an empty RGBA texture of the given size and attaches it as
 * colour attachment 0 of a new framebuffer. The count starts at 1 for the creator. Each extra
 * holder pairs one lock() with one unlock(). Every call here must run on a thread with a current
 * GL context.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.opengl.GLES20;

/**
 * A node's output: a texture behind a framebuffer. Every holder locks it; the last unlock deletes
 * both. The node that makes it holds the first lock.
 */
public class TextureSource {
    final int framebufferId;
    final int width;
    final int height;
    private final int textureId;
    private int locks = 1;

    TextureSource(int width, int height) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
        // The framebuffer stays bound when the constructor returns, so draws issued next go into
        // this texture until another framebuffer is bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public int getTextureId() {
        return textureId;
    }

    public void lock() {
        locks++;
    }

    public void unlock() {
        if (--locks == 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }
}
