/*
 * Rotates the image about its centre by an angle taken from the 0..100 intensity, in a single
 * vertex-shader pass. The pass scales the sampled coordinates so the rotated image still covers
 * the whole output. buildPipeline wraps one TiltNode, an inner class that reads the outer filter's
 * intensity when its parameters are applied. Because of that, setIntensity needs no rebuild, and
 * refresh does nothing.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.opengl.GLES20;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.activity.BaseActivity;

/**
 * Straightens the image: the slider (0..100, level at 50) turns it up to 45 degrees either way,
 * zoomed in just enough that no empty corner shows. The size stays the same.
 */
public class TiltFilter extends IntensityFilter {

  /**
   * 50 is the level position: (50 - 50) * 0.9 gives 0 degrees.
   */
  private int intensity = 50;

  public TiltFilter(int itemId, String title, String iconPath, String selectedIconPath) {
    this.itemId = itemId;
    this.title = title;
    this.iconPath = iconPath;
    this.selectedIconPath = selectedIconPath;
    layoutRes = R.layout.view_transformation_item;
  }

  /**
   * Copies the intensity and shares the same itemView and host references as the original.
   */
  private TiltFilter(TiltFilter other) {
    this(other.itemId, other.title, other.iconPath, other.selectedIconPath);
    itemView = other.itemView;
    host = other.host;
    intensity = other.intensity;
  }

  @Override public EffectGroup buildPipeline(Context context) {
    EffectGroup pipeline = new EffectGroup();
    pipeline.add(new TiltNode());
    return pipeline;
  }

  @Override public void attachPanel(BaseActivity parent, ImageData data) {
    new FilterPanel(parent, parent, this).show(data);
  }

  @Override public boolean hasSlider() {
    return true;
  }

  /**
   * Nothing to rebuild: TiltNode reads intensity itself each time its parameters are applied.
   */
  @Override public void refresh() {
  }

  @Override public BaseFilter clone() {
    return new TiltFilter(this);
  }

  @Override public void setIntensity(int value) {
    intensity = value;
  }

  @Override public int getIntensity() {
    return intensity;
  }

  /**
   * Reads the angle from the filter at each draw, so slider moves show on the next frame.
   */
  private class TiltNode extends GLFilter {
    private int angleLocation;
    private int aspectLocation;

    /**
     * Coordinates are centred and multiplied by aspect before rotating, so the turn is not sheared
     * on non-square images. Dividing by zoom samples a smaller area. For example, at 4:3 and 45
     * degrees, c = s ≈ 0.707, so zoom = 0.707 + 0.707 * 1.333 ≈ 1.65, and the view is enlarged
     * 1.65 times.
     */
    TiltNode() {
      super("attribute vec4 position;\n"
          + "attribute vec2 inputTextureCoordinate;\n"
          + "uniform float angle;\n"
          + "uniform float aspect;\n"
          + "varying vec2 textureCoordinate;\n"
          + "void main()\n"
          + "{\n"
          + "    gl_Position = position;\n"
          + "    float c = cos(angle);\n"
          + "    float s = sin(angle);\n"
          + "    float zoom = c + abs(s) * max(aspect, 1.0 / aspect);\n"
          + "    vec2 p = (inputTextureCoordinate - 0.5) * vec2(aspect, 1.0);\n"
          + "    p = vec2(c * p.x - s * p.y, s * p.x + c * p.y) / zoom;\n"
          + "    textureCoordinate = p / vec2(aspect, 1.0) + 0.5;\n"
          + "}",
          "varying highp vec2 textureCoordinate;\n"
          + "uniform sampler2D inputImageTexture;\n"
          + "void main()\n"
          + "{\n"
          + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
          + "}");
    }

    /**
     * The uniform locations exist only once super.initialize() has built the program.
     */
    @Override public void initialize() {
      super.initialize();
      angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
      aspectLocation = GLES20.glGetUniformLocation(getProgram(), "aspect");
    }

    @Override public void applyParams() {
      super.applyParams();
      // Maps 0..100 to -45..45 degrees. For example, 80 gives (80 - 50) * 0.9 = 27 degrees, and 0
      // gives -45.
      setFloat(angleLocation, (float) Math.toRadians((intensity - 50) * 0.9f));
      // The float cast avoids integer division: a 400x300 output gives 1.333 rather than 1.
      setFloat(aspectLocation, (float) outputWidth / outputHeight);
    }
  }
}
