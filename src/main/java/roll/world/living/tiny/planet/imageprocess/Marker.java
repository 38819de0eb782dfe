/*
 * Empty marker interface with no methods; FilterPanel implements it.
 */
package roll.world.living.tiny.planet.imageprocess;

public interface Marker {

}
