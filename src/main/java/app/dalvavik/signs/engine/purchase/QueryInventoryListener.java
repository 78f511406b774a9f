/*
 * Callback receiving the result of an inventory query together with the inventory that was
 * retrieved.
 */
package app.dalvavik.signs.engine.purchase;

import app.dalvavik.signs.engine.billing.InventoryResult;
import app.dalvavik.signs.engine.billing.PurchaseResult;

public interface QueryInventoryListener {
    void onQueryInventoryFinished(PurchaseResult result, InventoryResult inventory);
}
