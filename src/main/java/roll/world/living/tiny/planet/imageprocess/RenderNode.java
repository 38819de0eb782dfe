package roll.world.living.tiny.planet.imageprocess;

import java.util.ArrayList;
import java.util.List;

/**
 * A node whose frames go on to its targets, each at its own input index.
 */
public abstract class RenderNode {
    final List<Renderable> targets = new ArrayList<>();
    /**
     * These parallel targets: entry i is the index for target i.
     */
    private final List<Integer> targetIndices = new ArrayList<>();

    public void addTarget(Renderable target, int index) {
        // A repeated target is ignored and keeps its first index.
        if (targets.contains(target)) {
            return;
        }
        targets.add(target);
        targetIndices.add(index);
    }

    /**
     * Hands the frame to every target first, and only then asks them to draw it.
     */
    protected void notifyTargets(long nanoTime, TextureSource frame, ImageSize size) {
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).onOutputSizeChanged(size, targetIndices.get(i));
            targets.get(i).onInputTextureChanged(frame, targetIndices.get(i));
        }
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).onDrawFrame(nanoTime, targetIndices.get(i));
        }
    }
}
