/*
 * Runnable whose only effect is to set the main activity's backPressedOnce flag back to false.
 */
package roll.world.living.tiny.planet.activity;

class ResetFlagTask implements Runnable {
    final MainActivity activity;

    ResetFlagTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
