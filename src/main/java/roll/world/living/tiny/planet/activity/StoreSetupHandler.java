/*
 * Completes billing setup. If setup fails, it shows a toast and stops. If setup succeeds and the
 * helper still exists, it starts an inventory query reported to the activity's purchaseListener.
 */
package roll.world.living.tiny.planet.activity;

import android.widget.Toast;

import roll.world.living.tiny.planet.inventory.BillingHelper;
import roll.world.living.tiny.planet.inventory.ErrorInfo;
import roll.world.living.tiny.planet.inventory.RefreshException;

class StoreSetupHandler implements BillingHelper.OnSetupFinishedListener {
    final StoreActivity activity;

    StoreSetupHandler(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(ErrorInfo result) {
        // The setup result is checked before the helper, so a failure toast appears even when the
        // helper is already null.
        if (!result.isSuccess()) {
            activity.showToast("Problem checking your activated status", Toast.LENGTH_SHORT);
            return;
        }

        if (activity.billingHelper == null) return;

        try {
            activity.billingHelper.queryInventory(activity.purchaseListener);
        } catch (RefreshException e) {
            e.printStackTrace();
        }
    }
}
