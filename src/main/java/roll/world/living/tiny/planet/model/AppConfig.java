/*
 * Remote app settings read from JSON with Gson, one string field per key named in the annotations.
 * Message, package id, publisher, tutorial and suggest_rating start with defaults that stay in
 * place when the JSON leaves the key out. The other fields are null unless their key is present.
 * Preferences treats the string "1" in the four unlock fields as a granted promo.
 */
package roll.world.living.tiny.planet.model;

import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @SerializedName("message")
    private String message = "";

    @SerializedName("package_id")
    private String packageId = "";

    @SerializedName("version_code")
    private String versionCode;

    @SerializedName("publisher")
    private String publisher = "";

    @SerializedName("suggest_rating")
    private String suggestRating = "0";

    @SerializedName("show_popup_ads2")
    private String showPopupAds;

    @SerializedName("tutorial")
    private String tutorial = "";

    @SerializedName("remove_ads")
    private String removeAds;

    @SerializedName("unlock_all")
    private String unlockAll;

    @SerializedName("unlock_resolution")
    private String unlockResolution;

    @SerializedName("remove_watermark")
    private String removeWatermark;

    public String getMessage() {
        return message;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getSuggestRating() {
        return suggestRating;
    }

    public String getRemoveAds() {
        return removeAds;
    }

    public String getShowPopupAds() {
        return showPopupAds;
    }

    public String getTutorial() {
        return tutorial;
    }

    public String getUnlockAll() {
        return unlockAll;
    }

    public String getUnlockResolution() {
        return unlockResolution;
    }

    public String getRemoveWatermark() {
        return removeWatermark;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
