/*
 * Parses one product-details JSON. Only productId is required; absent optional strings become
 * empty.
 */
package app.dalvavik.signs.engine.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it: type ("subs"), ISO 8601 billing period, price in micros and
 * title.
 */
public class SkuDetails {
    final String sku;
    private final String type;
    private final String period;
    private final long priceMicros;
    private final String title;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        type = o.optString("type");
        period = o.optString("subscriptionPeriod");
        // Micros are millionths of the currency unit: 1990000 means 1.99. A missing field gives 0.
        priceMicros = o.optLong("price_amount_micros");
        title = o.optString("title");
    }

    public String getType() {
        return type;
    }

    public String getPeriod() {
        return period;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public String getTitle() {
        return title;
    }
}
