/*
 * Runnable that, when run, calls show() on the dialog held by the given rating controller.
 */
package roll.world.living.tiny.planet.dialog;

class ShowDialogTask implements Runnable {
    final RatingController controller;

    ShowDialogTask(RatingController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.dialog.show();
    }
}
