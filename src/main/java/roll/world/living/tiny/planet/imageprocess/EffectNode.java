package roll.world.living.tiny.planet.imageprocess;

import android.opengl.GLES20;

/**
 * Draws its input, turned or mirrored by its rotation, at opacity value (1 keeps it as it is).
 */
public class EffectNode extends GLFilter {
    /**
     * The value scales all four channels, alpha included: 0.5 halves both colour and alpha.
     */
    private float value = 1.0f;
    private int valueLocation;

    public EffectNode() {
        super(VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\nuniform lowp float value;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate) * value;\n}");
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public void initialize() {
        super.initialize();
        // The location can be looked up only after super.initialize has built the program.
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "value");
    }

    @Override
    public void applyParams() {
        super.applyParams();
        // glUniform needs the program in use, which applyParams is called under.
        setFloat(valueLocation, value);
    }
}
