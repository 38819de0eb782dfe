/*
 * Applies one finished purchase to the activity's purchaseInventory. The purchase SKU picks one of
 * four branches, and that SKU's flag is set true only when isSkuMatch accepts the purchase with
 * its payload string. This handler only ever sets flags to true. A failed, null, unknown-SKU or
 * mismatched purchase leaves every flag as it was, and a failure also shows a toast.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.Toast;

import roll.world.living.tiny.planet.inventory.BillingHelper;
import roll.world.living.tiny.planet.inventory.ErrorInfo;
import roll.world.living.tiny.planet.inventory.Purchase;

class StorePurchaseHandler implements BillingHelper.OnPurchaseListener {
    final StoreActivity activity;

    StorePurchaseHandler(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(ErrorInfo result, Purchase purchase) {
        if (activity.billingHelper == null) return;

        // The result is dereferenced directly here, unlike the inventory handler, so this callback
        // expects a non-null result.
        if (result.isFailure()) {
            activity.showToast("Error purchasing: " + result, Toast.LENGTH_SHORT);
            return;
        }

        if (purchase == null) return;

        if(purchase.getSku().equals("sku_remove_ads")){
            if (activity.isSkuMatch(purchase, "payload_remove_ads")) {
                activity.purchaseInventory.setActive("sku_remove_ads", true);
            }
        }
        else if(purchase.getSku().equals("sku_remove_watermark")){
            if (activity.isSkuMatch(purchase, "payload_remove_watermark")) {
                activity.purchaseInventory.setActive("sku_remove_watermark", true);
            }
        }
        else if(purchase.getSku().equals("sku_unlock_res")){
            if (activity.isSkuMatch(purchase, "payload_unlock_p4")) {
                activity.purchaseInventory.setActive("sku_unlock_res", true);
            }
        }
        else if(purchase.getSku().equals("sku_unlock_all")){
            if (activity.isSkuMatch(purchase, "payload_unlock_all")) {
                activity.purchaseInventory.setActive("sku_unlock_all", true);
            }
        }
    }
}
