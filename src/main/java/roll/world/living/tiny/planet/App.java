/*
 * Application subclass that, at process start, stores the application context statically,
 * initializes ActiveAndroid and picks a storage directory; both static getters return null until
 * onCreate has run.
 */
package roll.world.living.tiny.planet;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.activeandroid.ActiveAndroid;

import java.io.File;

public class App extends Application {

    private static Context appContext;

    private static File storageDir;

    public static Context getAppContext() {
       return appContext;
    }

    public static File getStorageDir() {
        return storageDir;
    }

    public void initStorageDir() {
        // When external storage is mounted, a folder named after the app_name string at its root
        // is used; otherwise the app's internal cache directory is used.
        storageDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
            ? new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name))
            : getCacheDir();
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ActiveAndroid.initialize(this);
        initStorageDir();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }
}
