/*
 * Keeps purchase and unlock state in the default SharedPreferences behind one lazily created
 * shared instance. The constructor reads the two summary flags once and setActive keeps them in
 * step with what it writes. isPurchased checks, in order, a stored promo flag, the promo field of
 * the remote config set through setRemoteConfig, the unlock-all flag, and finally the boolean
 * saved under the key itself. A promo seen once in the remote config is written back as the string
 * "1", so it still counts after the config changes or is cleared.
 */
package roll.world.living.tiny.planet.config2;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.model.AppConfig;

public class Preferences {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Preferences instance;
    private SharedPreferences prefs;
    /**
     * One editor serves every write; each write path ends with commit(), which saves to disk
     * synchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * Starts as null and stays null until setRemoteConfig is called, so before that only stored
     * flags can grant a purchase.
     */
    private AppConfig remoteConfig;
    private boolean activePref = false;
    private boolean activeAllPref = false;


    /**
     * SDK level checks, worked out once when the class loads.
     */
    public static final boolean hasHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static final boolean hasJellyBean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean hasKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    public static Preferences getInstance() {

        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    @SuppressLint("DefaultLocale")
    public Preferences() {
        remoteConfig = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        editor = prefs.edit();
        // These cached copies are what isActive and isActiveAll return, so they are only refreshed
        // by this constructor and by setActive.
        activePref = prefs.getBoolean("active_pref", false);
        activeAllPref = prefs.getBoolean("active_all_pref", false);
    }

    public AppConfig getRemoteConfig() {
        return remoteConfig;
    }

    public void setActive(String key, boolean active) {
        // When active is false, only the key's own boolean is written; the cached activePref and
        // activeAllPref keep their values.
        if (active) {
            activePref = active;
            editor.putBoolean("active_pref", active);

            // Example: setActive("sku_unlock_all", true) writes active_pref, active_all_pref, the
            // three single-feature keys and sku_unlock_all itself, all in one commit.
            if (key.equals("sku_unlock_all")) {
                activeAllPref = active;
                editor.putBoolean("active_all_pref", active);
                editor.putBoolean("sku_remove_ads", active);
                editor.putBoolean("sku_remove_watermark", active);
                editor.putBoolean("sku_unlock_res", active);
            }
        }
        // Runs for both true and false, so every call stores the key's own value.
        editor.putBoolean(key, active);
        editor.commit();
    }

    public void setRemoteConfig(AppConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public boolean isPurchased(String key) {

        // A promo granted by the remote config is stored so it stays after the config changes
        if (key.equals("sku_remove_ads")) {
            if (prefs.getString("pref_promo_remove_ads", "0").equals("1")) {
                return true;
            }
            if (remoteConfig != null && remoteConfig.getRemoveAds().equals("1")) {
                editor.putString("pref_promo_remove_ads", "1");
                editor.commit();
                return true;
            }
        } else if (key.equals("sku_remove_watermark")) {
            if (prefs.getString("pref_promo_remove_watermark", "0").equals("1")) {
                return true;
            }

            if (remoteConfig != null && remoteConfig.getRemoveWatermark().equals("1")) {
                editor.putString("pref_promo_remove_watermark", "1");
                editor.commit();
                return true;
            }
        } else if (key.equals("sku_unlock_res")) {
            if (prefs.getString("pref_promo_unlock_res", "0").equals("1")) {
                return true;
            }
            if (remoteConfig != null && remoteConfig.getUnlockResolution().equals("1")) {
                editor.putString("pref_promo_unlock_res", "1");
                editor.commit();
                return true;
            }
        } else if (key.equals("sku_unlock_all")) {
            if (prefs.getString("pref_promo_al", "0").equals("1")) {
                return true;
            }
            if (remoteConfig != null && remoteConfig.getUnlockAll().equals("1")) {
                editor.putString("pref_promo_al", "1");
                editor.commit();
                return true;
            }
        }
        // Any key counts as purchased once unlock-all is active, including keys with no promo
        // branch above.
        if (activeAllPref == true) {
            return true;
        }
        // Reaches here when no promo applied; a key that was never stored reads as false.
        return prefs.getBoolean(key, false);
    }

    public boolean isActive() {
        return activePref;
    }

    public boolean isActiveAll() {
        return activeAllPref;
    }
}
