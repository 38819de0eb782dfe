/*
 * Store screen whose ITEMS, SKUS and PAYLOADS arrays line up by index, so one index ties a button
 * to a product id and its payload. onCreate wires and marks the buttons, requests a native ad
 * unless a purchase is active, and starts billing setup with a StoreSetupHandler. A click starts
 * the purchase flow for the matching index. The flow's result comes back through onActivityResult
 * to the helper, and the helper is disposed in onDestroy.
 */
package roll.world.living.tiny.planet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.config2.Preferences;
import roll.world.living.tiny.planet.inventory.BillingHelper;
import roll.world.living.tiny.planet.inventory.Purchase;

/**
 * The four unlocks, bought through the store's billing service; the item named by
 * "store_active_item" (an index into the list below) is marked.
 */
public class StoreActivity extends Activity implements View.OnClickListener {
    /**
     * The three arrays must keep the same length and order; "store_active_item" is an index into
     * them.
     */
    static final int[] ITEMS = {R.id.ll_remove_ads, R.id.ll_remove_watermark, R.id.ll_unlock_res, R.id.ll_unlock_all};
    static final String[] SKUS = {"sku_remove_ads", "sku_remove_watermark", "sku_unlock_res", "sku_unlock_all"};
    static final String[] PAYLOADS = {"payload_remove_ads", "payload_remove_watermark", "payload_unlock_p4", "payload_unlock_all"};
    /**
     * Request code handed to the purchase flow; handleActivityResult uses it to recognise the
     * result as its own.
     */
    static final int RC_REQUEST = 10001;

    BillingHelper billingHelper;
    Preferences purchaseInventory;
    BillingHelper.OnInventoryListener purchaseListener = new StoreInventoryHandler(this);
    BillingHelper.OnPurchaseListener purchaseFinishedListener = new StorePurchaseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        purchaseInventory = Preferences.getInstance();

        // A missing extra marks the first item; an index outside 0..3 marks none.
        int active = getIntent().getIntExtra("store_active_item", 0);
        for (int i = 0; i < ITEMS.length; i++) {
            View item = findViewById(ITEMS[i]);
            item.setOnClickListener(this);
            item.setSelected(i == active);
        }
        findViewById(R.id.ll_back).setOnClickListener(this);

        if (!purchaseInventory.isActive()) {
            new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
                    .forUnifiedNativeAd(new NativeAdLoadListener(this))
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }

        billingHelper = new BillingHelper(this);
        billingHelper.startSetup(new StoreSetupHandler(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
            return;
        }
        // Ids are distinct, so at most one index matches and at most one purchase flow starts;
        // ll_back is handled before the loop.
        for (int i = 0; i < ITEMS.length; i++) {
            if (v.getId() == ITEMS[i]) {
                billingHelper.launchPurchaseFlow(this, SKUS[i], RC_REQUEST, purchaseFinishedListener, PAYLOADS[i]);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees every result first; results it doesn't handle go on to the normal
        // handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingHelper.dispose();
        billingHelper = null;
    }

    void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /**
     * An owned item counts only when it was bought with the payload this app gives its item.
     */
    boolean isSkuMatch(Purchase purchase, String payload) {
        // A purchase without a payload gives false, since equals returns false for null.
        return payload.equals(purchase.getDeveloperPayload());
    }

    void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setNativeAd(nativeAd);
    }
}
