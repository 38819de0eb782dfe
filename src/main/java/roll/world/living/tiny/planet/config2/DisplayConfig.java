/*
 * Holds app-wide display settings as static fields: the app's files directory path, read once when
 * the class loads and ending in a separator so file names can be appended directly, plus default
 * target size, font size and dpi.
 */
package roll.world.living.tiny.planet.config2;

import java.io.File;

import roll.world.living.tiny.planet.App;

public class DisplayConfig {
    public static final String filesDir = App.getAppContext().getFilesDir().getAbsolutePath() + File.separator;

    public static int targetWidth = 600;
    public static int targetHeight = 1080;

    public static float fontSize = 24;
    public static float dpi = 240;

}
