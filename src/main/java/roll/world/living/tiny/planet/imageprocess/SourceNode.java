package roll.world.living.tiny.planet.imageprocess;

/**
 * Head of a chain: the renderer draws the bitmap's texture into it, at the bitmap's size.
 */
public class SourceNode extends GLFilter {
}
