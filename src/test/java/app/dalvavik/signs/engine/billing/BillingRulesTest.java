/*
 * Tests BillingManager's reporting of failed purchase launches, the VIP level each purchased sku
 * gives, and the price texts built from sku details. Private methods are called through
 * reflection. The statistics the manager sends are matched against the lines StandIns.received
 * returns.
 */
package app.dalvavik.signs.engine.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.util.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {

    @After
    public void reset() {
        // Preferences and VipManager outlive a test in this JVM.
        PrefsHelper.getUserPrefs().putBoolean("had_agree_gdpr", false);
        // Level 1 is also what the lifetime sku yields below, so later tests do not start at a
        // purchased level.
        VipManager.getInstance().setVipLevel1();
    }

    /** Before setup ends purchase takes the "not init" path; after a setup that found no service it fails to launch. */
    @Test
    public void purchaseWithoutBillingServiceFails() {
        // GDPR is marked as agreed for this test only; reset sets it back to false.
        PrefsHelper.getUserPrefs().putBoolean("had_agree_gdpr", true);
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager manager = new BillingManager();
        // Called before init, so it is reported with "not init" as its third value.
        manager.launchPurchase(activity, "year_pay1", 4097, "before_setup");

        // Making the billing bind action unbindable means the setup in init finds no service.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        manager.init(app);
        manager.launchPurchase(activity, "year_pay1", 4097, "no_service");
        // The failed launch shows its toast at once, before any looper step.
        assertEquals("purchase fail", ShadowToast.getTextOfLatestToast());
        // Both failures must reach the uploads within 30 real seconds, each as a subscribe_fail
        // event for year_pay1 carrying its tag and reason.
        Idle.until(() -> sent("before_setup\",\"operateValue3\":\"not init\"")
                && sent("no_service\",\"operateValue3\":\"Error launching purchase flow.\""), 30);
    }

    /** What runs after a purchase passed the signature check: the sku gives the VIP level. */
    @Test
    public void verifiedPurchaseSetsLevelBySku() throws Exception {
        // Calling the private onPurchaseFinished directly leaves out the signature check that runs
        // first for a real purchase.
        Method finished = BillingManager.class.getDeclaredMethod("onPurchaseFinished",
                String.class, String.class, PurchaseResult.class, Purchase.class);
        finished.setAccessible(true);
        // Sku prefix sets the level: week gives 2, month gives 3 with or without a price suffix,
        // year gives 4, and another sku such as lifetime gives 1.
        String[][] cases = {{"month_pay_4.99", "3"}, {"week_pay5", "2"}, {"year_pay1", "4"}, {"month_pay2", "3"},
                {"lifetime", "1"}};
        for (String[] c : cases) {
            finished.invoke(BillingManager.getInstance(), c[0], "rules", new PurchaseResult(0, "Success."),
                    new Purchase("{\"orderId\":\"GPA.7\",\"productId\":\"" + c[0] + "\"}"));
            // The level is read from the LiveData right after the call, so it must be set
            // synchronously.
            assertEquals(c[0], Integer.valueOf(c[1]), VipManager.getVipStatusLiveData().getValue());
        }
    }

    @Test
    public void priceTextsFollowTypePeriodAndMicros() throws Exception {
        BillingManager manager = BillingManager.getInstance();
        Method price = BillingManager.class.getDeclaredMethod("formatSubscriptionPrice", SkuDetails.class);
        price.setAccessible(true);
        // Text is the title, a space, the price (micros divided by a million) and a unit from the
        // period. For example, P3M gives "3 months", 500_000 micros with P3D gives "0.5/days"
        // without the count, and an unknown unit gives "unknown". An inapp sku or an empty period
        // gives an empty text.
        assertEquals("Pro 9.99/month", price.invoke(manager, details("m", "subs", "P1M", 9_990_000)));
        assertEquals("Pro 29.99/3 months", price.invoke(manager, details("m", "subs", "P3M", 29_990_000)));
        assertEquals("Pro 1.99/week", price.invoke(manager, details("w", "subs", "P1W", 1_990_000)));
        assertEquals("Pro 0.5/days", price.invoke(manager, details("d", "subs", "P3D", 500_000)));
        assertEquals("Pro 59.99/year", price.invoke(manager, details("y", "subs", "P1Y", 59_990_000)));
        assertEquals("Pro 1.0/unknown", price.invoke(manager, details("q", "subs", "P1Q", 1_000_000)));
        assertEquals("", price.invoke(manager, details("i", "inapp", "P1M", 9_990_000)));
        assertEquals("", price.invoke(manager, details("n", "subs", "", 9_990_000)));

        Method year = BillingManager.class.getDeclaredMethod("formatYearPrice", InventoryResult.class);
        year.setAccessible(true);
        InventoryResult inventory = new InventoryResult();
        // With no year_pay1 details the text is empty. The yearly price is divided by twelve:
        // 59.99 becomes 4.999 and is shown as 5.00, while 1300 becomes 108.33 and is shown as 108.
        // The second add replaces the first details.
        assertEquals("", year.invoke(manager, inventory));
        inventory.addSkuDetails(details("year_pay1", "subs", "P1Y", 59_990_000));
        assertEquals("Pro 5.00/year", year.invoke(manager, inventory));
        inventory.addSkuDetails(details("year_pay1", "subs", "P1Y", 1_300_000_000));
        assertEquals("Pro 108/year", year.invoke(manager, inventory));
    }

    /**
     * Builds sku details from JSON with the fixed title Pro, which begins every expected price
     * text.
     */
    private static SkuDetails details(String id, String type, String period, long micros) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"subscriptionPeriod\":\""
                + period + "\",\"price_amount_micros\":" + micros + ",\"title\":\"Pro\"}");
    }

    /**
     * True once any received line holds a subscribe_fail event for year_pay1 whose operateValue2
     * and the text after it match the given ending.
     */
    private static boolean sent(String end) {
        return StandIns.received().stream().anyMatch(line ->
                line.contains("\"operateField\":\"subscribe_fail\",\"operateValue1\":\"year_pay1\",\"operateValue2\":\"" + end));
    }
}
