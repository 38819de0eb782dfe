/*
 * Activity base that keeps a duplicate-free list of listeners and calls the matching listener
 * method after onCreate, onStart, onStop or onDestroy has run its superclass step. Listeners see
 * the activity in the state the framework call left it in. Because iteration runs over a snapshot
 * of the list, a listener added or removed during a notification takes effect from the next
 * callback on.
 */
package roll.world.living.tiny.planet.activity;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/** Activity base that forwards its lifecycle callbacks to registered listeners. */
public abstract class LifecycleActivity extends androidx.appcompat.app.AppCompatActivity {

    public static interface LifecycleListener {
        void onCreated(LifecycleActivity activity);
        void onDestroyed(LifecycleActivity activity);
        void onStarted(LifecycleActivity activity);
        void onStopped(LifecycleActivity activity);
    }

    /**
     * Every method does nothing, so a subclass can override only the callbacks it needs.
     */
    public static class EmptyLifecycleListener implements LifecycleListener {
        @Override
        public void onCreated(LifecycleActivity activity) {

        }

        @Override
        public void onDestroyed(LifecycleActivity activity) {

        }

        @Override
        public void onStarted(LifecycleActivity activity) {

        }

        @Override
        public void onStopped(LifecycleActivity activity) {

        }
    }

    // A listener may remove itself while it is being notified (TaskRunner's task does on destroy).
    private final CopyOnWriteArrayList<LifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();

    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        // The contains check means a listener registered twice is still notified only once per
        // callback.
        if (lifecycleListeners.contains(lifecycleListener) == false) {
            lifecycleListeners.add(lifecycleListener);
        }
    }

    public void removeLifecycleListener(LifecycleListener lifecycleListener) {
        lifecycleListeners.remove(lifecycleListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners registered during this onCreate dispatch are not in the snapshot being
        // iterated and are not called here.
        for (LifecycleListener lifecycleListener: lifecycleListeners) {
            lifecycleListener.onCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the listeners, so each listener receives an activity that
        // has already gone through destruction.
        super.onDestroy();
        for (LifecycleListener lifecycleListener: lifecycleListeners) {
            lifecycleListener.onDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener lifecycleListener: lifecycleListeners) {
            lifecycleListener.onStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener lifecycleListener: lifecycleListeners) {
            lifecycleListener.onStopped(this);
        }
    }
}
