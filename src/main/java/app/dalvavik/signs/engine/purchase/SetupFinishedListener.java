package app.dalvavik.signs.engine.purchase;

import app.dalvavik.signs.engine.billing.PurchaseResult;

/**
 * Callback receiving the outcome of the billing setup.
 */
public interface SetupFinishedListener {
    void onSetupFinished(PurchaseResult result);
}
