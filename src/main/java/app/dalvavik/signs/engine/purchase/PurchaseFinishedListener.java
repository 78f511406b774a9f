/*
 * Callback receiving the outcome of a purchase flow together with the resulting purchase.
 */
package app.dalvavik.signs.engine.purchase;

import app.dalvavik.signs.engine.billing.Purchase;
import app.dalvavik.signs.engine.billing.PurchaseResult;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(PurchaseResult result, Purchase info);
}
