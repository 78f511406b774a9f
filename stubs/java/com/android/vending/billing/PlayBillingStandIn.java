package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for Google Play's in-app billing service (a billing host, not rebuilt here); runs and
 * tests bind it in place of the Play Store's service. It supports billing, lists each asked
 * subscription (period from its id, a price, a title), owns nothing, and answers every purchase
 * attempt unpaid: USER_CANCELED and no buy intent. Only a test's own call, addOwnedPurchase,
 * changes that, and the app still checks each purchase's signature against its own key.
 */
public class PlayBillingStandIn extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    private final ArrayList<String> ownedSkus = new ArrayList<>();
    private final ArrayList<String> ownedData = new ArrayList<>();
    private final ArrayList<String> ownedSignatures = new ArrayList<>();

    /**
     * For a test: the store lists a subscription to sku as owned, with the given signature.
     */
    public void addOwnedPurchase(String sku, String orderId, String signature) {
        ownedSkus.add(sku);
        ownedData.add("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + orderId + "\",\"autoRenewing\":true}");
        ownedSignatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("subs".equals(type) || "inapp".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if ("subs".equals(type) && ids != null) {
            for (String id : ids) {
                String period = id.startsWith("year") ? "P1Y" : id.startsWith("week") ? "P1W" : "P1M";
                long micros = priceMicros(id, period);
                details.add(String.format(Locale.US, "{\"productId\":\"%s\",\"type\":\"subs\",\"price\":\"$%.2f\","
                                + "\"price_amount_micros\":%d,\"price_currency_code\":\"USD\",\"title\":\"VIP\","
                                + "\"subscriptionPeriod\":\"%s\"}", id, micros / 1e6, micros, period));
            }
        }
        Bundle reply = response(RESULT_OK);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    /**
     * An id such as month_pay_4.99 names its price; the others get a price by period.
     */
    private static long priceMicros(String id, String period) {
        int at = id.indexOf("_pay_");
        if (at >= 0) return Math.round(Double.parseDouble(id.substring(at + 5)) * 1_000_000);
        return "P1Y".equals(period) ? 59_990_000L : "P1W".equals(period) ? 1_990_000L : 7_990_000L;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(RESULT_USER_CANCELED);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle reply = response(RESULT_OK);
        boolean subs = "subs".equals(type);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", subs ? new ArrayList<>(ownedSkus) : new ArrayList<>());
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", subs ? new ArrayList<>(ownedData) : new ArrayList<>());
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", subs ? new ArrayList<>(ownedSignatures) : new ArrayList<>());
        return reply;
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }
}
