package roll.world.living.tiny.planet.imageprocess;

import java.util.ArrayList;

/**
 * The nodes one filter adds to the chain, in drawing order.
 */
public class EffectGroup extends ArrayList<GLFilter> {
    /**
     * Each filter's destroy also walks its targets, and repeat calls find nothing left to release.
     */
    public void destroy() {
        for (GLFilter filter : this) {
            filter.destroy();
        }
    }
}
