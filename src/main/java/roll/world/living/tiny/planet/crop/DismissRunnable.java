/*
 * Finishes a progress task. It unregisters the task from the activity's lifecycle and dismisses
 * its dialog, if there is one and it still has a window.
 */
package roll.world.living.tiny.planet.crop;

class DismissRunnable implements Runnable {
    final TaskRunner.ProgressTask task;

    DismissRunnable(TaskRunner.ProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.removeLifecycleListener(task);
        if (task.progress != null && task.progress.getWindow() != null) {
            task.progress.dismiss();
        }
    }
}
