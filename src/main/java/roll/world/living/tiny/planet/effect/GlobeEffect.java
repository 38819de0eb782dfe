/*
 * A GL filter with seven float parameters (zoom, rotate, latitude, longitude, wrap, twist, bulge)
 * that are kept in the app's default SharedPreferences, so values survive restarts. The
 * constructor loads them, initialize() looks up their uniform locations in the linked program, and
 * applyParams() uploads them with the output size on each pass. Each setter changes the field,
 * pushes the uniform and commits the new value. initialize() must run before the uniforms reach
 * the program, because the location fields stay 0 until then.
 */
package roll.world.living.tiny.planet.effect;

import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.imageprocess.GLFilter;

/**
 * 球形镜效果
 */
public class GlobeEffect extends GLFilter {

    /**
     * One editor is reused by all seven setters, and each setter commits straight after its put.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Current parameter values, read by applyParams() and the getters.
     */
    private float bulge;
    private float latitude;
    private float longitude;
    private float rotate;
    private float twist;
    private float wrap;
    private float zoom;
    /**
     * Uniform locations, filled by initialize(); glGetUniformLocation yields -1 for a name the
     * program lacks or has optimized away.
     */
    private int bulgeLocation;
    private int heightLocation;
    private int latitudeLocation;
    private int longitudeLocation;
    private int rotateLocation;
    private int widthLocation;
    private int twistLocation;
    private int wrapLocation;
    private int zoomLocation;

    public GlobeEffect(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // The values and the editor every setter writes through are ready before the first
        // draw, so the setters and getters work before initialize().
        preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        editor = preferences.edit();

        // Fallbacks when nothing is saved yet: zoom 0.4, latitude 90, and 0 for the rest. Each key
        // must match the one its setter writes, or saved values are never read back.
        zoom = preferences.getFloat("PREF_PARAM_ZOOM", 0.4f);
        rotate = preferences.getFloat("PREF_PARAM_ROTATE", 0f);
        latitude = preferences.getFloat("PREF_PARAM_LATITUDE", 90f);
        longitude = preferences.getFloat("PREF_PARAM_LONGITUDE", 0f);
        wrap = preferences.getFloat("PREF_PARAM_WRAP", 0f);
        twist = preferences.getFloat("PREF_PARAM_TWIST", 0f);
        bulge = preferences.getFloat("PREF_PARAM_BULGE", 0f);
    }

    @Override
    public void applyParams() {
        super.applyParams();
        // The output size is passed as two float uniforms rather than ints.
        setFloat(widthLocation, outputWidth);
        setFloat(heightLocation, outputHeight);
        // Re-sending every parameter on each pass keeps the program in step with setters that ran
        // before initialize().
        setFloat(zoomLocation, zoom);
        setFloat(rotateLocation, rotate);
        setFloat(latitudeLocation, latitude);
        setFloat(longitudeLocation, longitude);
        setFloat(wrapLocation, wrap);
        setFloat(twistLocation, twist);
        setFloat(bulgeLocation, bulge);
    }


    public float getBulge() {
        return bulge;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getRotate() {
        return rotate;
    }

    public float getTwist() {
        return twist;
    }

    public float getWrap() {
        return wrap;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public void initialize() {
        super.initialize();

        // These names must match the uniforms declared in the shader sources passed to the
        // constructor.
        widthLocation = GLES20.glGetUniformLocation(getProgram(), "width");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
        zoomLocation = GLES20.glGetUniformLocation(getProgram(), "zoom");
        rotateLocation = GLES20.glGetUniformLocation(getProgram(), "rotate");
        latitudeLocation = GLES20.glGetUniformLocation(getProgram(), "latitude");
        longitudeLocation = GLES20.glGetUniformLocation(getProgram(), "longitude");
        wrapLocation = GLES20.glGetUniformLocation(getProgram(), "wrap");
        twistLocation = GLES20.glGetUniformLocation(getProgram(), "twist");
        bulgeLocation = GLES20.glGetUniformLocation(getProgram(), "bulge");
    }

    /**
     * The field is set first, so getters and the next applyParams() see the new value even if the
     * uniform call has no effect yet. commit() writes synchronously on the calling thread.
     */
    public void setBulge(float value) {
        bulge = value;
        setFloat(bulgeLocation, bulge);
        editor.putFloat("PREF_PARAM_BULGE", bulge);
        editor.commit();
    }

    public void setLatitude(float value) {
        latitude = value;
        setFloat(latitudeLocation, latitude);
        editor.putFloat("PREF_PARAM_LATITUDE", latitude);
        editor.commit();
    }

    public void setLongitude(float value) {
        longitude = value;
        setFloat(longitudeLocation, longitude);
        editor.putFloat("PREF_PARAM_LONGITUDE", longitude);
        editor.commit();
    }

    public void setRotate(float value) {
        rotate = value;
        setFloat(rotateLocation, rotate);
        editor.putFloat("PREF_PARAM_ROTATE", rotate);
        editor.commit();
    }

    public void setTwist(float value) {
        twist = value;
        setFloat(twistLocation, twist);
        editor.putFloat("PREF_PARAM_TWIST", twist);
        editor.commit();
    }

    public void setWrap(float value) {
        wrap = value;
        setFloat(wrapLocation, wrap);
        editor.putFloat("PREF_PARAM_WRAP", wrap);
        editor.commit();
    }

    public void setZoom(float value) {
        zoom = value;
        setFloat(zoomLocation, zoom);
        editor.putFloat("PREF_PARAM_ZOOM", zoom);
        editor.commit();
    }

}
