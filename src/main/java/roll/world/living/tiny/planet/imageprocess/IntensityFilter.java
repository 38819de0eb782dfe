package roll.world.living.tiny.planet.imageprocess;

public abstract class IntensityFilter extends BaseFilter {
  /**
   * Sets intensity of a filter, taken from the slider progress.
   */
  public abstract void setIntensity(int value);
  public abstract int getIntensity();
}
