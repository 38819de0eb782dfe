package roll.world.living.tiny.planet.imageprocess;

/**
 * How a node turns or mirrors its input as it samples it.
 */
public enum GlImageOp {
    CGLImageNoRotation,
    CGLImageRotateLeft,
    CGLImageRotateRight,
    CGLImageFlipVertical,
    CGLImageFlipHorizontal,
    CGLImageRotateRightFlipVertical,
    CGLImageRotateRightFlipHorizontal,
    CGLImageRotate180;

    /**
     * Quarter turns make a 300x200 input come out 200x300.
     */
    public static boolean swapsDimensions(GlImageOp op) {
        // The plain flips and Rotate180 keep the size.
        return op == CGLImageRotateLeft || op == CGLImageRotateRight
                || op == CGLImageRotateRightFlipVertical || op == CGLImageRotateRightFlipHorizontal;
    }
}
