/*
 * Plain holder for crop bounds, crop size and rotation in degrees, with public fields and no
 * logic.
 */
package roll.world.living.tiny.planet.imageprocess;

public class ImageParams {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int cropWidth;
    public int cropHeight;
    public int rotationDegrees;
}
