/*
 * Runs on the Handler's thread and passes the error and inventory to the callback; the inventory
 * is null on failure.
 */
package roll.world.living.tiny.planet.inventory;

class ResultDispatcher implements Runnable {
    final RefreshTask task;
    final ErrorInfo error;
    final Inventory result;

    ResultDispatcher(RefreshTask task, ErrorInfo error, Inventory result) {
        this.task = task;
        this.error = error;
        this.result = result;
    }

    @Override
    public void run() {
        this.task.callback.onInventoryFinished(this.error, this.result);
    }
}
