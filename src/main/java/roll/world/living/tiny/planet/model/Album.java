package roll.world.living.tiny.planet.model;

/**
 * A photo folder and how many photos it holds.
 */
public class Album {
    private String name;
    private int count;

    public Album(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    /**
     * The count only ever grows by one; nothing here lowers it.
     */
    public void incrementCount() {
        count++;
    }
}
