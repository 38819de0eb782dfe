/*
 * Polls a condition, idling the Robolectric main looper and sleeping 10 ms between checks. It
 * fails with an AssertionError after 20 seconds.
 */
package roll.world.living.tiny.planet;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Test helper: runs the main looper until a condition holds (AsyncTask results, posted work). */
public final class Host {
    private Host() {
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, not Robolectric's looper clock, so idling does not use
        // it up.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
