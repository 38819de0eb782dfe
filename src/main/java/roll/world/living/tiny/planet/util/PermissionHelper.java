/*
 * Wraps an activity to check whether READ_EXTERNAL_STORAGE has been granted. It does not ask for
 * the permission itself; it only reports the current state through ContextCompat.
 */
package roll.world.living.tiny.planet.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasReadPermission() {
        return ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") ==
                PackageManager.PERMISSION_GRANTED;
    }
}
