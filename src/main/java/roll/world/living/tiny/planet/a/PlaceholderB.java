/*
 * Empty package-private class; it declares nothing and does nothing.
 */
package roll.world.living.tiny.planet.a;

class PlaceholderB {
}
