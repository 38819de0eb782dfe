/*
 * Runs an inventory query on a worker thread. A RefreshException becomes an error result instead
 * of escaping. It then hands the result back through the given Handler, unless the loader was
 * disposed or there is no callback.
 */
package roll.world.living.tiny.planet.inventory;

import android.os.Handler;

import java.util.List;

class RefreshTask implements Runnable {
    final boolean forceRefresh;
    final List keys;
    final List values;
    final BillingHelper.OnInventoryListener callback;
    final Handler handler;
    final BillingHelper loader;

    RefreshTask(BillingHelper loader, boolean inForceRefresh, List inKeys, List inOldSkus, BillingHelper.OnInventoryListener inCallback, Handler inHandler) {
        this.loader = loader;
        this.forceRefresh = inForceRefresh;
        this.keys = inKeys;
        this.values = inOldSkus;
        this.callback = inCallback;
        this.handler = inHandler;
    }

    @Override
    public void run() {
        // Code 0 stands for success; it is replaced only when queryInventory throws.
        ErrorInfo error = new ErrorInfo(0, "Inventory refresh successful.");
        Inventory result = null;
        try {
            result = this.loader.queryInventory(this.forceRefresh, this.keys, this.values);
        } catch (RefreshException e) {
            error = e.getError();
            result = null;
        }
        // This runs on both paths, before the callback is posted, so the loader is released even
        // when the query fails.
        this.loader.finishAsyncOperation();
        if ((!loader.disposed) && (this.callback != null))
            this.handler.post(new ResultDispatcher(this, error, result));
    }
}
