/*
 * Gson target for a JSON object whose "Config" array becomes a list of AppConfig entries.
 */
package roll.world.living.tiny.planet.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import roll.world.living.tiny.planet.model.AppConfig;

public class ConfigHolder {

    /**
     * Starts as an empty list, so getConfigs() returns an empty list when the JSON has no "Config"
     * key.
     */
    @SerializedName("Config")
    private List<AppConfig> configs = new ArrayList<>();

    public List<AppConfig> getConfigs() {
        return configs;
    }
}
