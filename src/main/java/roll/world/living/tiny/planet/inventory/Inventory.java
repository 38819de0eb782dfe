/*
 * Maps each sku to its purchase. getPurchase returns null for an sku that is not owned.
 */
package roll.world.living.tiny.planet.inventory;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned items, by sku.
 */
public class Inventory {
    Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * A second purchase with the same sku replaces the first.
     */
    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }
}
