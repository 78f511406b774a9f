/*
 * Collects query results keyed by sku. BillingHelper fills it through the package-private adders,
 * and callers read it by sku.
 */
package app.dalvavik.signs.engine.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: store details per sku and the verified purchases per sku.
 */
public class InventoryResult {
    private final Map<String, SkuDetails> details = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addSkuDetails(SkuDetails d) {
        // A later entry with the same sku replaces the earlier one, and a lookup of an unknown sku
        // returns null.
        details.put(d.sku, d);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }

    @Override
    public String toString() {
        return "InventoryResult: " + details.keySet() + ", owned " + purchases.keySet();
    }
}
