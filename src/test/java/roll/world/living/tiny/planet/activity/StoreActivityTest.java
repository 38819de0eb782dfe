package roll.world.living.tiny.planet.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.android.vending.billing.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roll.world.living.tiny.planet.Host;
import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.config2.Preferences;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    private static Intent launchIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * The third child (index 2) of the navigation bar starts the store. Its started intent is
     * replayed to build StoreActivity.
     */
    private static StoreActivity openStore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
        ((ViewGroup) main.findViewById(R.id.ll_nav)).getChildAt(2).performClick();
        return Robolectric.buildActivity(StoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The inventory handler writes every flag, sku_unlock_all last. */
    private static void waitForInventory() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Waits only for the key to exist, whatever its value, so it also returns when the flag is
        // false.
        Host.waitFor(() -> prefs.contains("sku_unlock_all"));
    }

    @Test
    public void nothingOwnedLeavesEveryFlagFalse() {
        openStore();
        waitForInventory();
        // With nothing owned, every listed SKU must read as not purchased, and the active state
        // must stay off.
        for (String sku : StoreActivity.SKUS) {
            assertFalse(sku, Preferences.getInstance().isPurchased(sku));
        }
        assertFalse(Preferences.getInstance().isActive());
    }

    @Test
    public void refusedPurchaseToastsAndUnlocksNothing() {
        StoreActivity store = openStore();
        store.findViewById(R.id.ll_unlock_all).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing"));
        // Waiting first means the false flag comes from the written inventory, not from a key that
        // has not been written yet.
        waitForInventory();
        assertFalse(Preferences.getInstance().isPurchased("sku_unlock_all"));
    }

    @Test
    public void ownedUnlockAllCountsOnlyWithItsPayload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Owned, but with a payload that is not the one unlock-all expects, so it must not count.
        BillingService.own(app, "sku_unlock_all", "payload_remove_ads");
        openStore();
        waitForInventory();
        assertFalse(Preferences.getInstance().isPurchased("sku_unlock_all"));

        BillingService.own(app, "sku_unlock_all", "payload_unlock_all");
        openStore();
        // The key already exists from the first pass, so this waits for the value to turn true
        // rather than for the key.
        Host.waitFor(() -> Preferences.getInstance().isPurchased("sku_unlock_all"));
        // Owning unlock-all also marks remove-watermark as purchased.
        assertTrue(Preferences.getInstance().isPurchased("sku_remove_watermark"));
    }
}
