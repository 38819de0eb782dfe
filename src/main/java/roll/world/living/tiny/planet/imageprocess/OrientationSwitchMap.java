/*
 * Holds a lookup table from GlImageOp constants to small case numbers, filled once when the class
 * loads, so code can branch on a constant through an int index.
 */
package roll.world.living.tiny.planet.imageprocess;

class OrientationSwitchMap {
    /**
     * Maps each GlImageOp ordinal to a case number from 1 to 7. CGLImageNoRotation and any
     * unlisted constant stay 0.
     */
    static final int[] CASE_BY_OP = new int[GlImageOp.values().length];

    static {
        // Each entry is set in its own try, so a constant missing from GlImageOp at run time
        // leaves only its slot at 0 while the others still get filled.
        try {
            CASE_BY_OP[GlImageOp.CGLImageRotateLeft.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            CASE_BY_OP[GlImageOp.CGLImageRotateRight.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            CASE_BY_OP[GlImageOp.CGLImageFlipVertical.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            CASE_BY_OP[GlImageOp.CGLImageFlipHorizontal.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            CASE_BY_OP[GlImageOp.CGLImageRotateRightFlipVertical.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            CASE_BY_OP[GlImageOp.CGLImageRotateRightFlipHorizontal.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            CASE_BY_OP[GlImageOp.CGLImageRotate180.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
    }
}
