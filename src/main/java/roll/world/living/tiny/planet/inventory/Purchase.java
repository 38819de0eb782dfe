package roll.world.living.tiny.planet.inventory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item as the billing service reports it (its purchase data JSON).
 */
public class Purchase {
    String sku;
    String developerPayload;

    public Purchase(String purchaseData) throws JSONException {
        JSONObject o = new JSONObject(purchaseData);
        // productId is required, and a missing one throws JSONException. A missing
        // developerPayload becomes an empty string.
        sku = o.getString("productId");
        developerPayload = o.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
