package roll.world.living.tiny.planet.imageprocess;

/**
 * Receives frames from a RenderNode: first the size and texture of the frame, then the call to
 * draw it.
 */
public interface Renderable {
    /**
     * Called before onInputTextureChanged for each frame.
     */
    void onOutputSizeChanged(ImageSize imageSize, int index);

    void onInputTextureChanged(TextureSource textureSource, int index);

    void onFrameTime(long nanoTime);

    void onDrawFrame(long nanoTime, int index);
}
