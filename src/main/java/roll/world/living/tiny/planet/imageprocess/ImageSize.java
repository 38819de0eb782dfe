/*
 * Holds a float width and height. Sizes count as equal when both sides differ by at most 0.000001,
 * and a null never matches. ZERO is a shared 0x0 size.
 */
package roll.world.living.tiny.planet.imageprocess;

public class ImageSize {
    private float height;
    private float width;
    public static final ImageSize ZERO = new ImageSize(0, 0);

    public ImageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public boolean isSameSize(ImageSize other) {
        return other != null && Math.abs(width - other.getWidth()) <= 0.000001f
                && Math.abs(height - other.getHeight()) <= 0.000001f;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ImageSize) {
            return this.isSameSize((ImageSize) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the exact bit patterns of the two floats with XOR.
        return Float.floatToIntBits(width) ^ Float.floatToIntBits(height);
    }

}
