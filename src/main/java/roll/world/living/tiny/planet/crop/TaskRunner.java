/*
 * Runs work on a new thread, with an optional progress dialog tied to the activity's lifecycle.
 * ProgressTask registers itself as a lifecycle listener and hides or shows the dialog on stop and
 * start. Once the work ends, it posts DismissRunnable to the given handler to unregister the task
 * and dismiss the dialog. If the activity is destroyed first, it dismisses right away and removes
 * the posted dismissal.
 */
package roll.world.living.tiny.planet.crop;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;

import roll.world.living.tiny.planet.activity.LifecycleActivity;

class TaskRunner {
    public static void runWithProgress(LifecycleActivity activity, String title, String message,
                                       Runnable runnable, Handler finish) {
        final ProgressDialog progress;
        // A null or empty message skips the dialog, but the work still runs.
        if (!TextUtils.isEmpty(message)) {
            // The dialog is indeterminate and not cancelable, so the user cannot close it while
            // the work runs.
            progress = ProgressDialog.show(activity, title, message, true, false);
        } else progress = null;

        ProgressTask task = new ProgressTask(activity, runnable, progress, finish);
        new Thread(task).start();
    }

    static class ProgressTask extends LifecycleActivity.EmptyLifecycleListener implements Runnable {
        private final Runnable finishRunnable = new DismissRunnable(this);
        private final Handler handler;
        final LifecycleActivity activity;
        final ProgressDialog progress;
        private final Runnable work;

        public ProgressTask(LifecycleActivity activity, Runnable work, ProgressDialog progress,
                            Handler handler) {
            this.activity = activity;
            this.progress = progress;
            this.work = work;
            // Registered before the thread starts, so stop and start events during the work reach
            // this task.
            this.activity.addLifecycleListener(this);
            this.handler = handler;
        }

        @Override
        public void onStarted(LifecycleActivity activity) {
            if (progress != null) progress.show();
        }

        @Override
        public void onDestroyed(LifecycleActivity activity) {
            finishRunnable.run();
            // Removing the posted copy keeps the dismissal from running again after destroy.
            handler.removeCallbacks(finishRunnable);
        }

        @Override
        public void onStopped(LifecycleActivity activity) {
            if (progress != null) progress.hide();
        }

        @Override
        public void run() {
            try {
                work.run();
            } finally {
                // The finally block posts the dismissal even if the work throws.
                handler.post(finishRunnable);
            }
        }
    }
}
