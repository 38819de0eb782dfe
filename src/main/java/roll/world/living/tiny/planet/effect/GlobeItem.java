/*
 * A selectable list item that wraps a single GlobeEffect in an EffectGroup. It forwards each
 * parameter getter and setter to the group's first filter. The variant picks both the title and
 * which filter buildPipeline adds; only variant 1 is handled. The group is created lazily in
 * buildPipeline, so parameter access needs that call first.
 */
package roll.world.living.tiny.planet.effect;

import android.content.Context;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.activity.MainActivity;
import roll.world.living.tiny.planet.imageprocess.EffectGroup;
import roll.world.living.tiny.planet.imageprocess.IntensityFilter;

public class GlobeItem extends IntensityFilter {
    private int variant;
    private EffectGroup effectGroup;

    /**
     * Only variant 1 sets a title; other variants leave title as it was.
     */
    public GlobeItem(int itemId, String description, String iconPath, int variant) {
        this.itemId = itemId;
        this.description = description;
        this.iconPath = iconPath;
        this.variant = variant;
        layoutRes = R.layout.view_transformation_item;
        switch (this.variant){
            case 1:
                this.title = "P1_01";
                break;
        }
    }

    public GlobeItem(int itemId, String description, String iconPath, String selectedIconPath, int variant) {
        this(itemId, description, iconPath, variant);
        this.selectedIconPath = selectedIconPath;

    }

    /**
     * Backs clone(). effectGroup is not copied, so a clone starts with null and builds its own
     * group in buildPipeline.
     */
    private GlobeItem(GlobeItem globeItem) {
        this(globeItem.itemId, globeItem.description, globeItem.iconPath, globeItem.variant);
        itemView = globeItem.itemView;
        host = globeItem.host;
        progress = globeItem.progress;
        minValue = globeItem.minValue;
        maxValue = globeItem.maxValue;
        defaultValue = globeItem.defaultValue;
    }

    @Override
    public EffectGroup buildPipeline(Context context) {
        // When isChanged() reports false, an existing group is destroyed and rebuilt below. When
        // it reports true, the existing group is reused.
        if (!isChanged() && effectGroup != null) {
            effectGroup.destroy();
            effectGroup = null;
        }
        if (effectGroup == null) {
            effectGroup = new EffectGroup();
            // Only variant 1 adds a filter; any other variant gets an empty group, and the
            // get(0) calls below then have no GlobeEffect to use.
            switch (variant) {
                case 1: {
                    // Shader sources come from the running MainActivity instance, so it must exist
                    // when this runs.
                    effectGroup.add(new GlobeEffect(MainActivity.getInstance().getEvsKey(), MainActivity.getInstance().getEfsKey()));
                }
            }

        }
        return effectGroup;
    }

    /**
     * effectGroup is null until buildPipeline has run, so calling this first throws
     * NullPointerException. The same holds for each delegate below.
     */
    public void setBulge(float value) {
        ((GlobeEffect) effectGroup.get(0)).setBulge(value);
    }

    @Override
    public void setIntensity(int progress) {
        // The slider value is only stored here; onChanged() is empty in this class, so it does not
        // change any globe parameter.
        this.progress = progress;
        onChanged();
    }

    @Override
    public boolean hasSlider() {
        return true;
    }

    public void setLatitude(float value) {
        ((GlobeEffect) effectGroup.get(0)).setLatitude(value);
    }

    public void setLongitude(float value) {
        ((GlobeEffect) effectGroup.get(0)).setLongitude(value);
    }

    @Override
    public GlobeItem clone() {
        return new GlobeItem(this);
    }

    @Override
    public int getIntensity() {
        return progress;
    }

    public void setRotate(float value) {
        ((GlobeEffect) effectGroup.get(0)).setRotate(value);
    }

    public float getBulge() {
        return ((GlobeEffect) effectGroup.get(0)).getBulge();
    }

    public void setTwist(float value) {
        ((GlobeEffect) effectGroup.get(0)).setTwist(value);
    }

    public float getLatitude() {
        return ((GlobeEffect) effectGroup.get(0)).getLatitude();
    }

    public void setWrap(float value) {
        ((GlobeEffect) effectGroup.get(0)).setWrap(value);
    }

    public float getLongitude() {
        return ((GlobeEffect) effectGroup.get(0)).getLongitude();
    }

    public void setZoom(float value) {
        ((GlobeEffect) effectGroup.get(0)).setZoom(value);
    }

    public float getRotate() {
        return ((GlobeEffect) effectGroup.get(0)).getRotate();
    }

    public float getTwist() {
        return ((GlobeEffect) effectGroup.get(0)).getTwist();
    }

    public float getWrap() {
        return ((GlobeEffect) effectGroup.get(0)).getWrap();
    }

    public float getZoom() {
        return ((GlobeEffect) effectGroup.get(0)).getZoom();
    }

    /**
     * Hook for subclasses, called after the intensity changes.
     */
    protected void onChanged() {
    }

    @Override
    public void refresh() {
    }

}
