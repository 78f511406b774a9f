/*
 * Wraps an in-app billing helper as an app-wide singleton that loads subscription prices, restores
 * the user's VIP level and runs purchases. init must run first: it creates the helper and starts
 * asynchronous setup, whose callback marks setupDone and queries the inventory for every id in
 * ProductIds.PRODUCT_IDS. The inventory callback fills VipManager prices, then maps the first
 * owned SKU to a VIP level. purchase and launchPurchase start the purchase flow, and
 * onPurchaseFinished reports the outcome and sets the level from the bought SKU.
 * handleActivityResult forwards activity results to the helper, and destroy disposes of it.
 */
package app.dalvavik.signs.engine.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import app.dalvavik.signs.App;
import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.engine.adjust.AdjustTracker;
import app.dalvavik.signs.payment.ProductIds;
import app.dalvavik.signs.util.Logger;
import app.dalvavik.signs.util.ResourceUtils;

import com.b.a.c.StatisticUploader;

import org.json.JSONException;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class BillingManager {

    /**
     * Null before init and after destroy; the setup and purchase callbacks check it to notice
     * disposal.
     */
    private BillingHelper helper;

    /**
     * Set true once the setup callback runs, even when setup failed, so launchPurchase only
     * rejects calls made before that callback.
     */
    private boolean setupDone = false; // 是否支付系统准备好了

    public static BillingManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        helper = new BillingHelper(context, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiM3+SZqn8BYCFUojMXWg6Z7EgrJe5/1iL4t15VWZCbB5vja+e0YTMB9snNF7yDLtgy72znZpwab43llIvTdQ+YAD826/DUqSf6eULWJh/TzYe73FuTi5kL5awzdNjT9qOuaAlmc3XYFkJxx38ZnVaJBHpapQsdc0H5n/SGGmhlE/J8DK1P70O1RgDQ1gA2oRVypRcSRV/i5kfadUlJCzP9lLODiEi8VrMELR8JHYcrrkfC1DQunP0b4wLSFS0GnB/fsbhGK1Aa71bWDnfzwAsykvhL5DQgMnLZwnKtJeEllKonkftVD/N968znTpEBi1NGS2gCQtTBUrffJ1DaY6twIDAQAB");
        helper.enableDebugLogging(Logger.debugEnabled);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        helper.startSetup(this::onSetupFinished);
    }

    private void onSetupFinished(PurchaseResult result) {
        // Marked before the result is checked, so a failed setup still lets launchPurchase call
        // into the helper.
        setupDone = true;

        Logger.logInfoTagged("BillingManager", "Setup finished.");

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            logError("Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (helper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        try {
            // All PRODUCT_IDS are queried at once; the answer arrives in onInventoryFinished.
            helper.queryInventoryAsync(Arrays.asList(ProductIds.PRODUCT_IDS), this::onInventoryFinished);
        } catch (BillingHelper.AsyncInProgressException e) {
            // The query is only logged here and not retried, so prices and the VIP level stay
            // unset from this setup.
            logError("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Listener that's called when we finish querying the items and subscriptions we own, from IAP.
     */
    private void onInventoryFinished(PurchaseResult result, InventoryResult inventoryResult) {
        Logger.logInfo("queryFinish: " + result + ", Inventory: " + inventoryResult);
        // On failure or a null inventory the user falls back to VIP level 1, the same level
        // setVipLevelFromSku uses for no subscription.
        if (result.isSuccess() && inventoryResult != null) {
            for (String id : ProductIds.PRODUCT_IDS) {
                // An id missing from the inventory, or not of type subs, gets an empty price text.
                VipManager.getInstance().putPrice(id, getPriceText(inventoryResult, id));
            }
            // The default price text comes from year_pay1 alone, shown as a twelfth of its yearly
            // price.
            VipManager.getInstance().setDefaultPrice(formatYearPrice(inventoryResult));

            // The flag is set to true whenever the query succeeds, whether or not anything is
            // owned.
            VipManager.getVipFlagLiveData().setValue(true);
            // An empty string when nothing is owned or the subs support check fails, which maps to
            // level 1.
            String skuFound = findSubscribedSku(inventoryResult);
            setVipLevelFromSku(skuFound);
        } else {
            VipManager.getInstance().setVipLevel1();
        }
    }

    public void destroy() {
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }


    /**
     * 开始支付
     *
     * @param activity 发起支付的页面
     * @param payFrom  支付入口
     * @param productId 商品 id
     */
    public static void purchase(Activity activity, String payFrom, String productId) {
        // The click is uploaded after launchPurchase returns, so it is recorded even when the
        // launch is rejected or fails.
        getInstance().launchPurchase(activity, productId, 4097, payFrom);
        StatisticUploader.uploadBehavior("click_pay_button", productId, payFrom);
    }

    public void launchPurchase(Activity activity, String productId, int reqCode, String payFrom) {
        // Calls made before the setup callback are rejected and reported as "not init" rather than
        // queued.
        if (!setupDone) {
            logError("Not Inited.");
            StatisticUploader.uploadBehavior("subscribe_fail", productId, payFrom, "not init");
            return;
        }
        try {
            // The lambda captures productId and payFrom so the result callback can report which
            // product and entry point the purchase came from.
            helper.launchPurchaseFlow(activity, productId, reqCode, (result, info) -> {
                onPurchaseFinished(productId, payFrom, result, info);
            });
        } catch (Exception e) {
            // Any exception from launching is caught here, reported as a failure and shown to the
            // user as a toast.
            logError("Error launching purchase flow. Another async operation in progress.");
            StatisticUploader.uploadBehavior("subscribe_fail", productId, payFrom, "Error launching purchase flow.");
            Toast.makeText(App.getAppContext(), "purchase fail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callback for when a purchase is finished
     */
    private void onPurchaseFinished(String sku, String extraInfo, PurchaseResult result, Purchase purchase) {
        Logger.logInfoTagged("BillingManager", "Purchase finished: " + result + ", purchase: " + purchase);

        // When the helper has been disposed, even a successful result takes the failure branch and
        // uploads subscribe_fail.
        if (helper != null && result.isSuccess()) {
            StatisticUploader.uploadBehavior("subscribe_success", sku, extraInfo, purchase.getOrderId());
            // Revenue is tracked in USD at the value VipManager holds for the bought SKU, together
            // with the order id.
            AdjustTracker.trackRevenueEvent("clcr8d", VipManager.getPriceValue(purchase.getSku()), "USD", purchase.getOrderId());
            String resetSku = purchase.getSku();
            setVipLevelFromSku(resetSku);
        } else {
            StatisticUploader.uploadBehavior("subscribe_fail", sku, extraInfo, result.getMessage());
        }
    }

    /**
     * Monthly SKUs give level 3, weekly ones level 2 and year_pay1 level 4; any other string,
     * including the empty one from findSubscribedSku, gives level 1.
     */
    private void setVipLevelFromSku(String skuFound) {
        switch (skuFound) {
            case "month_pay1":
            case "month_pay2":
            case "month_pay3":
            case "month_pay4":
            case "month_pay_4.99":
            case "month_pay_5.99":
            case "month_pay_7.99":
            case "month_pay_9.99":
            case "month_pay_11.99":
            case "month_pay_0.99":
            case "month_pay_1.99":
            case "month_pay_2.99":
            case "month_pay_3.99":
                VipManager.getInstance().setVipLevel3();
                break;
            case "week_pay1":
            case "week_pay2":
            case "week_pay3":
            case "week_pay4":
            case "week_pay5":
                VipManager.getInstance().setVipLevel2();
                break;
            case "year_pay1":
                VipManager.getInstance().setVipLevel4();
                break;
            default:
                VipManager.getInstance().setVipLevel1(); // 没订阅
        }
    }

    private String getPriceText(InventoryResult inventoryResult, String id) {
        if (inventoryResult != null && inventoryResult.getSkuDetails(id) != null) {
            return formatSubscriptionPrice(inventoryResult.getSkuDetails(id));
        }
        return "";
    }

    /**
     * Builds "title price/period" for subscription SKUs only; other types or an empty period give
     * an empty string.
     */
    private String formatSubscriptionPrice(SkuDetails details) {
        if (!Objects.equals("subs", details.getType())) {
            return "";
        }
        if (TextUtils.isEmpty(details.getPeriod())) {
            return "";
        }
        // Micros are divided by one million, so 4990000 becomes 4.99.
        String price = String.format("%s", details.getPriceMicros() / 1000000.0f);
        //P1M
        String period = details.getPeriod().substring(1);
        String count = period.substring(0, 1);
        String unit = period.substring(1);
        String unitName = getTimeUnit(unit, count);
        String periodName = String.format("%s", unitName);
        String priceText = String.format("%s %s/%s", details.getTitle(), price, periodName);
        return priceText;
    }

    /**
     * Same layout as formatSubscriptionPrice, but only for year_pay1 and with the price divided by
     * 12.
     */
    private String formatYearPrice(InventoryResult inventoryResult) {
        SkuDetails details = inventoryResult.getSkuDetails("year_pay1");
        if (details == null) {
            return "";
        }
        if (!Objects.equals("subs", details.getType())) {
            return "";
        }
        if (TextUtils.isEmpty(details.getPeriod())) {
            return "";
        }
        String format;
        // Integer micros over 12,000,000 decide the decimals: 59990000 gives 4, not above 100, so
        // "%.2f" and 59990000 / 12000000 prints as 5.00; only from 1212000000 micros are decimals
        // dropped.
        if (details.getPriceMicros() / 12_000_000L > 100) {
            format = "%.0f";
        } else {
            format = "%.2f";
        }
        // Formatted with the default locale, so the decimal separator follows the device settings.
        String price = String.format(Locale.getDefault(), format, details.getPriceMicros() / 12_000_000f);
        //P1M
        String period = details.getPeriod().substring(1);
        String count = period.substring(0, 1);
        String unit = period.substring(1);
        String unitName = getTimeUnit(unit, count);
        String periodName = String.format("%s", unitName);
        String priceText = String.format("%s %s/%s", details.getTitle(), price, periodName);
        return priceText;
    }

    /**
     * Returns the first id in PRODUCT_IDS order that has a purchase, so when several are owned the
     * array order decides the VIP level; a nonzero checkSupport result or a JSON or remote error
     * gives an empty string.
     */
    private String findSubscribedSku(InventoryResult inventoryResult) {
        try {
            if (helper.checkSupport(inventoryResult, "subs") != 0) {
                return "";
            }
            for (String sku : ProductIds.PRODUCT_IDS) {
                if (inventoryResult.getPurchase(sku) != null) {
                    return sku;
                }
            }
        } catch (JSONException | RemoteException error) {
            error.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the helper directly, so init must have run before results are forwarded.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        helper.handleActivityResult(requestCode, resultCode, intent);
    }

    private void logError(String msg) {
        Logger.logErrorTagged("BillingManager", "**** TrivialDrive Error: " + msg);
    }


    /**
     * Loaded on the first getInstance call, which creates the single instance lazily.
     */
    private static class Holder {
        private static final BillingManager INSTANCE = new BillingManager();
    }

    /**
     * Maps the period unit to a localized label: Y gives the year text, W the week text and D the
     * days text; M gives the month text for a count of 1, otherwise the count plus the months
     * text, so P3M gives "3" followed by it; anything else gives "unknown".
     */
    private String getTimeUnit(String unit, String count) {
        switch (unit) {
            case "Y":
                return ResourceUtils.getString(R.string.time_unit_year);
            case "M":
                if (Integer.valueOf(count) == 1) {
                    return ResourceUtils.getString(R.string.time_unit_month);
                } else {
                    return count + ResourceUtils.getString(R.string.time_unit_months);
                }
            case "W":
                return ResourceUtils.getString(R.string.time_unit_week);
            case "D":
                return ResourceUtils.getString(R.string.time_unit_days);
            default:
                return "unknown";
        }
    }

}
