/*
 * Contract for objects that take a rotation in degrees, a translation, a scale and a pivot point
 * in 2D.
 */
package roll.world.living.tiny.planet.imageprocess;

public interface Transformable {
    public void setRotation(float degrees);
    public void setTranslation(float tx, float ty);
    public void setScale(float sx, float sy);
    public void setPivot(float cx, float cy);
}
