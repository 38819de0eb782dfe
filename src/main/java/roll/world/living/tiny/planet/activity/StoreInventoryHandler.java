/*
 * Turns the result of a billing inventory query into the four feature flags of the activity's
 * purchaseInventory. Each SKU is set active only when the inventory holds a purchase for it and
 * isSkuMatch accepts that purchase with the SKU's payload string. Otherwise the flag is explicitly
 * set to false, so a query also clears flags for purchases that are no longer present.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.Toast;

import roll.world.living.tiny.planet.inventory.BillingHelper;
import roll.world.living.tiny.planet.inventory.ErrorInfo;
import roll.world.living.tiny.planet.inventory.Inventory;
import roll.world.living.tiny.planet.inventory.Purchase;

class StoreInventoryHandler implements BillingHelper.OnInventoryListener {
    final StoreActivity activity;

    StoreInventoryHandler(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryFinished(ErrorInfo result, Inventory inventory) {
        // With no billing helper on the activity the result is ignored and no flags change.
        if (activity.billingHelper == null) return;

        // A null result is not treated as a failure; only a non-null result that reports failure
        // shows the toast and stops.
        if (result != null && result.isFailure()) {
            activity.showToast("Failed to query inventory: " + result, Toast.LENGTH_SHORT);
            return;
        }
        if (inventory == null) return;

        Purchase removeAdsPurchase = inventory.getPurchase("sku_remove_ads");
        // For example, a remove-ads purchase whose isSkuMatch check with "payload_remove_ads"
        // fails leaves the flag false, the same as no purchase.
        boolean isRemoveAdsPurchased = removeAdsPurchase != null && activity.isSkuMatch(removeAdsPurchase, "payload_remove_ads");
        activity.purchaseInventory.setActive("sku_remove_ads", isRemoveAdsPurchased);

        Purchase removeWatermarkPurchase = inventory.getPurchase("sku_remove_watermark");
        boolean isRemoveWatermarkPurchased = removeWatermarkPurchase != null && activity.isSkuMatch(removeWatermarkPurchase, "payload_remove_watermark");
        activity.purchaseInventory.setActive("sku_remove_watermark", isRemoveWatermarkPurchased);

        Purchase unlockPremiumResolutionPurchase = inventory.getPurchase("sku_unlock_res");
        boolean isUnlockPremiumResolutionPurchased = unlockPremiumResolutionPurchase != null && activity.isSkuMatch(unlockPremiumResolutionPurchase, "payload_unlock_p4");
        activity.purchaseInventory.setActive("sku_unlock_res", isUnlockPremiumResolutionPurchased);

        Purchase unlockAllPurchase = inventory.getPurchase("sku_unlock_all");
        boolean isUnlockAllPurchased = unlockAllPurchase != null && activity.isSkuMatch(unlockAllPurchase, "payload_unlock_all");
        activity.purchaseInventory.setActive("sku_unlock_all", isUnlockAllPurchased);
    }
}
