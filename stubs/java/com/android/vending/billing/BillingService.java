// Stand-in for the store's in-app billing service (the store app's service that BillingHelper
// talks to), which these machines lack. It answers unpaid: it owns nothing and refuses every
// purchase. Only a test's own call to own() makes it own an item. Its records live in the
// device's own preferences file, so each test starts with none.
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class BillingService {

    private BillingService() {
    }

    private static SharedPreferences records(Context context) {
        return context.getSharedPreferences("billing_service_stand_in", Context.MODE_PRIVATE);
    }

    public static int isBillingSupported(Context context) {
        // Always 0, supported, with none of the store's version or type checks.
        return 0;
    }

    /** RESPONSE_CODE 0 and INAPP_PURCHASE_DATA_LIST: one purchase data JSON per owned item. */
    public static Bundle getPurchases(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        ArrayList<String> data = new ArrayList<>();
        for (Object json : records(context).getAll().values()) {
            data.add((String) json);
        }
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return bundle;
    }

    /** Refused: RESPONSE_CODE 6 (error), no buy intent. */
    public static Bundle getBuyIntent(Context context, String sku, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 6);
        return bundle;
    }

    /** For tests only: the service owns sku, bought with developerPayload. */
    public static void own(Context context, String sku, String developerPayload) throws JSONException {
        String json = new JSONObject().put("productId", sku).put("developerPayload", developerPayload).toString();
        records(context).edit().putString(sku, json).commit();
    }
}
