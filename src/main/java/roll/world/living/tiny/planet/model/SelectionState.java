/*
 * Pairs a string value with a selected flag, which starts as false.
 */
package roll.world.living.tiny.planet.model;

public class SelectionState {
    private String value;
    private boolean selected = false;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

}
