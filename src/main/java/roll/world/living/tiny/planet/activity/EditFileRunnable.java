/*
 * Runnable that, when run, asks the editor to show its ad and then share the given file.
 */
package roll.world.living.tiny.planet.activity;

import java.io.File;

class EditFileRunnable implements Runnable {
    final EditActivity activity;
    final File file;

    EditFileRunnable(EditActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        activity.showAdThenShare(file);
    }
}
