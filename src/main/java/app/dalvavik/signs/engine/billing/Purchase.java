/*
 * Parses one verified purchase JSON into its order id and product id.
 */
package app.dalvavik.signs.engine.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned subscription, read from the purchase JSON that Google Play signed.
 */
public class Purchase {
    private final String orderId;
    private final String sku;

    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        // productId is required: getString throws JSONException if it is missing, while a missing
        // orderId becomes an empty string.
        sku = o.getString("productId");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku + " order " + orderId;
    }
}
