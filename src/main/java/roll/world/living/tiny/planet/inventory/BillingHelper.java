/*
 * Wraps the store's billing service with three entry points: a setup check, an owned-items query
 * and a purchase flow. The public queryInventory runs RefreshTask on a new thread. The
 * asyncInProgress flag rejects a second query until finishAsyncOperation clears it.
 * launchPurchaseFlow remembers the request code and listener. handleActivityResult matches the
 * activity's result against them, takes the listener once, and reports success with a parsed
 * Purchase, or failure with a response code. Code -1002 marks JSON that cannot be parsed.
 */
package roll.world.living.tiny.planet.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

import java.util.List;

/**
 * The app's client of the store's billing service: setup, the owned items (queried off the UI
 * thread) and the purchase flow, whose answer comes back through the activity result.
 */
public class BillingHelper {
    boolean disposed = false;
    boolean asyncInProgress = false;
    Context context;
    int requestCode;
    OnPurchaseListener purchaseListener;

    public BillingHelper(Context context) {
        // Keeping only the application context stops the helper from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public void startSetup(OnSetupFinishedListener listener) {
        // A response of 0 means billing is supported, and any other code is passed to the listener
        // unchanged.
        int response = BillingService.isBillingSupported(context);
        listener.onSetupFinished(new ErrorInfo(response, response == 0 ? "Setup successful." : "Billing is not supported."));
    }

    /**
     * Throws RefreshException with code -1 while another query is flagged. new Handler() binds to
     * the caller's looper, so the caller must be a thread with a looper.
     */
    public void queryInventory(OnInventoryListener listener) throws RefreshException {
        if (asyncInProgress) {
            throw new RefreshException(-1, "Another billing operation is in progress.");
        }
        asyncInProgress = true;
        new Thread(new RefreshTask(this, false, null, null, listener, new Handler())).start();
    }

    /**
     * Builds the inventory from the owned-items bundle. A non-zero RESPONSE_CODE throws with that
     * code. Any entry that fails to parse as JSON aborts the whole query with code -1002.
     */
    Inventory queryInventory(boolean querySkuDetails, List moreItemSkus, List moreSubsSkus) throws RefreshException {
        Bundle owned = BillingService.getPurchases(context);
        int response = owned.getInt("RESPONSE_CODE");
        if (response != 0) {
            throw new RefreshException(response, "Error refreshing inventory (querying owned items).");
        }
        Inventory inventory = new Inventory();
        try {
            for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                inventory.addPurchase(new Purchase(data));
            }
        } catch (JSONException e) {
            throw new RefreshException(-1002, "Error parsing owned items.", e);
        }
        return inventory;
    }

    void finishAsyncOperation() {
        asyncInProgress = false;
    }

    /**
     * On a non-zero response, the listener is called at once with a null purchase and no activity
     * starts. The request code and listener are stored only when the buy intent is launched.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseListener listener, String payload) {
        Bundle buy = BillingService.getBuyIntent(context, sku, payload);
        int response = buy.getInt("RESPONSE_CODE");
        if (response != 0) {
            listener.onPurchaseFinished(new ErrorInfo(response, "Unable to buy item"), null);
            return;
        }
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        activity.startActivityForResult((Intent) buy.getParcelable("BUY_INTENT"), requestCode);
    }

    /**
     * Returns false when the result is not the answer to a purchase flow started here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving with no pending listener, are left to the
        // caller.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnPurchaseListener listener = purchaseListener;
        // The listener is cleared before any callback, so a repeated result for the same request
        // returns false.
        purchaseListener = null;
        // A missing intent counts as response 6. A missing RESPONSE_CODE extra defaults to 0, so
        // it is then judged by resultCode alone.
        int response = data == null ? 6 : data.getIntExtra("RESPONSE_CODE", 0);
        if (resultCode != Activity.RESULT_OK || response != 0) {
            listener.onPurchaseFinished(new ErrorInfo(response, "Problem purchasing item."), null);
            return true;
        }
        try {
            listener.onPurchaseFinished(new ErrorInfo(0, "Success"), new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA")));
        } catch (JSONException e) {
            listener.onPurchaseFinished(new ErrorInfo(-1002, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /**
     * Clearing the listener makes any later handleActivityResult return false.
     */
    public void dispose() {
        disposed = true;
        purchaseListener = null;
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(ErrorInfo result);
    }

    public interface OnInventoryListener {
        void onInventoryFinished(ErrorInfo result, Inventory inventory);
    }

    public interface OnPurchaseListener {
        void onPurchaseFinished(ErrorInfo result, Purchase purchase);
    }
}
