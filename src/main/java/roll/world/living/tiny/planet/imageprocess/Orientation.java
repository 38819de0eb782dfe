/*
 * The four right-angle orientations an image can take, in quarter-turn steps from NORMAL.
 */
package roll.world.living.tiny.planet.imageprocess;

public enum Orientation {
  NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
