// Host stand-in: the phone's side of the app's start under Robolectric. Each start is a fresh
// process (Robolectric keeps the app's static fields between tests, so the Preferences singleton is
// dropped), the device reports OpenGL ES 2.0, which Robolectric leaves at 0, and has its cameras.
package host;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import java.lang.reflect.Field;

import org.robolectric.Shadows;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.config2.Preferences;

public class HostApp extends App {
    @Override
    public void onCreate() {
        try {
            Field singleton = Preferences.class.getDeclaredField("instance");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        CameraDevice.install();
        super.onCreate();
    }
}
