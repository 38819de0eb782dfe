/*
 * Two fixed catalogs of adjustment items for the editor, one with standard icons and one with
 * white icons. Both hold the same seven item ids, 40101 to 40107, in a different order, and each
 * entry uses the same path for its normal and selected icon.
 */
package roll.world.living.tiny.planet.imageprocess;

public class FilterPresets {


    /**
     * Entries are single shared instances, so the host and itemView set on one are seen by every
     * user of the array. Taps hand out clones through BaseFilter.onClick. SQUARE CROP passes
     * fixedRatio true, CUSTOM CROP false. FLIP uses mode 2, which FlipFilter maps to
     * CGLImageFlipVertical, and MIRROR uses mode 1, which maps to CGLImageFlipHorizontal.
     */
    public static final BaseFilter[] defaultFilters = {
            new SquareFitFilter(40101, "SQUARE FIT",
                    "///android_asset/adjust/whiteagram.png", "///android_asset/adjust/whiteagram.png"),
            new CropFilter(40102, "SQUARE CROP",
                    "///android_asset/adjust/square_crop.png",
                    "///android_asset/adjust/square_crop.png", true),
            new CropFilter(40103, "CUSTOM CROP",
                    "///android_asset/adjust/custom_crop.png",
                    "///android_asset/adjust/custom_crop.png", false),
            new TiltFilter(40107, "TILT",
                    "///android_asset/adjust/tilt.png", "///android_asset/adjust/tilt.png"),
            new RotateFilter(40104, "90º ROTATE",
                    "///android_asset/adjust/rotate_90.png", "///android_asset/adjust/rotate_90.png"),
            new FlipFilter(40105, "FLIP",
                    "///android_asset/adjust/vert_mirror.png", "///android_asset/adjust/vert_mirror.png",2),
            new FlipFilter(40106, "MIRROR",
                    "///android_asset/adjust/hori_mirror.png", "///android_asset/adjust/hori_mirror.png",1),
    };


    /**
     * The same items as defaultFilters, with square crop placed first and rotate placed before
     * tilt.
     */
    public static final BaseFilter[] whiteIconFilters = {
            new CropFilter(40102, "SQUARE CROP",
                    "///android_asset/adjust/square_crop_white.png",
                    "///android_asset/adjust/square_crop_white.png", true),
            new SquareFitFilter(40101, "SQUARE FIT",
                    "///android_asset/adjust/whiteagram_white.png", "///android_asset/adjust/whiteagram_white.png"),
            new CropFilter(40103, "CUSTOM CROP",
                    "///android_asset/adjust/custom_crop_white.png",
                    "///android_asset/adjust/custom_crop_white.png", false),
            new RotateFilter(40104, "90º ROTATE",
                    "///android_asset/adjust/rotate.png", "///android_asset/adjust/rotate.png"),
            new TiltFilter(40107, "TILT",
                    "///android_asset/adjust/straighten.png", "///android_asset/adjust/straighten.png"),
            new FlipFilter(40105, "FLIP",
                    "///android_asset/adjust/flip_horizontal.png", "///android_asset/adjust/flip_horizontal.png",2),
            new FlipFilter(40106, "MIRROR",
                    "///android_asset/adjust/flip_vertical.png", "///android_asset/adjust/flip_vertical.png",1),
    };

}
