/*
 * Opens the purchase screens against RunApp.playBilling, which answers every purchase unpaid. It
 * checks the prices and texts they show from the store and that each buy tap records a
 * subscribe_fail statistic, which is matched by product and source. Consent is set before each
 * test so statistics are uploaded and show up in StandIns.received. Every activity is started
 * through start, so reset can destroy it afterwards and put the VIP level and rating flags back.
 * awaitStore clears the VIP LiveData and waits for billing to set it again, so a test runs only
 * after the store has answered.
 */
package app.dalvavik.signs.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.R;
import app.dalvavik.signs.RunApp;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.ui.scan.older.MakeOlderActivity;
import app.dalvavik.signs.util.PrefsHelper;

import com.google.android.exoplayer2.ui.PlayerView;
import com.talmetec.sdk.config.AbConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standins.StandIns;

/**
 * The purchase surfaces against the Play billing stand-in (RunApp), which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSurfacesTest {

    @Before
    public void agreed() {
        // Statistics are uploaded (and so seen by the stand-in) only after consent.
        PrefsHelper.getUserPrefs().putBoolean("had_agree_gdpr", true);
    }

    /**
     * Filled by start and emptied of life in reset.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void reset() {
        // VipManager's observers and preferences outlive a test in this JVM.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        // These flags are cleared because the singleton preferences would otherwise carry consent
        // and rating codes into later tests.
        PrefsHelper.getUserPrefs().putBoolean("had_agree_gdpr", false);
        PrefsHelper.getUserPrefs().putBoolean("contain_rate_1", false);
        PrefsHelper.getUserPrefs().putBoolean("contain_rate_3", false);
        VipManager.getInstance().setVipLevel1();
    }

    /** Start-up: store prices and level (a purchase not signed with the app's key is not owned) on the screen non-VIP users get. */
    @Test
    public void startUpFillsPricesAndLevelOfPurchaseScreen() {
        // The purchase's signature is not one the app's key produced, so the year product is not
        // counted as owned.
        RunApp.playBilling.addOwnedPurchase("year_pay1", "GPA.1", "bm90IHNpZ25lZCBieSBQbGF5");
        VipManager.getInstance().setVipLevel4(); // stored by an earlier run
        // A stored VIP level is dropped once billing finds no valid purchase.
        Idle.until(() -> !VipManager.isVip(), 60);
        assertEquals("VIP 7.99/month", VipManager.getPriceText("month_pay1"));

        PurchaseNewActivity screen = start(PurchaseNewActivity.class);
        assertEquals("Monthly: VIP 7.99/month", text(screen, R.id.tv_buy_month));
        // The year plan is chosen by default; tapping the month row changes the policy text to the
        // monthly price.
        assertTrue(text(screen, R.id.tv_buy_policy).contains("then VIP 59.99/year."));
        screen.findViewById(R.id.ll_buy_month).performClick();
        assertTrue(text(screen, R.id.tv_buy_policy).contains("then VIP 7.99/month."));
        // The screen's video is set to play as soon as it is ready.
        assertTrue(((PlayerView) screen.findViewById(R.id.purchase_video)).getPlayer().getPlayWhenReady());
    }

    @Test
    public void purchaseScreenBuysUnpaidIgnoresBackAndClosesWithRating() {
        awaitStore();
        AbConfigManager.getInstance().fetchFromServer(); // as the first start does
        // Waits until the fetched config holds this business entry, so the close button's rating
        // behaviour is loaded.
        Idle.until(() -> AbConfigManager.getInstance().getBusinessConfig("127428188690214912") != null, 60);
        PurchaseNewActivity screen = start(PurchaseNewActivity.class);

        click(screen, R.id.ll_buy_month);
        click(screen, R.id.tv_continue);
        // The unpaid answer is recorded with the product, the screen's source "enter_app" and the
        // billing error text.
        Idle.until(() -> sent("subscribe_fail", "month_pay1", "enter_app", "Unable to buy item."), 30);
        assertFalse(VipManager.isVip());

        // Back is ignored here; only the close button leaves.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        click(screen, R.id.iv_close);
        // Rate code 1 in the config is what puts the rating dialog on close.
        assertTrue(AbConfig.getInstance().containsRate(1));
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("RateDialogFragment"));
    }

    /** PurchaseActivity, the purchase dialogs, RetainDialog and the Make Older paywall: price, then unpaid. */
    @Test
    public void otherSurfacesShowYearPriceAndBuyUnpaid() {
        awaitStore();
        PurchaseActivity host = start(PurchaseActivity.class);
        assertTrue(text(host, R.id.tv_buy_policy).contains("then VIP 59.99/year."));
        click(host, R.id.tv_free_trail);

        FragmentManager fm = host.getSupportFragmentManager();
        // Each dialog carries its own source label, which shows up in its failure statistic.
        PurchaseDialog.show(fm, "face", false);
        ComicPurchaseDialog.show(fm, "emoji", false);
        HandPurchaseDialog.show(fm, "palm", false);
        new RetainDialog().show(fm, "RetainDialog");
        // Idling commits the shown dialogs so their views exist.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment dialog : fm.getFragments()) {
            if (dialog instanceof PurchaseDialog) {
                assertEquals("3 days free, then VIP 59.99/year",
                        ((TextView) dialog.requireView().findViewById(R.id.tv_price_describe)).getText().toString());
            }
            // Every fragment in the manager gets a free-trial tap, so each dialog makes its own
            // buy attempt.
            dialog.requireView().findViewById(R.id.tv_free_trail).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        MakeOlderActivity older = start(MakeOlderActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 days free, then VIP 59.99/year", text(older, R.id.tv_price_describe));
        click(older, R.id.tv_get_result);

        // Six sources, one per surface, must each produce a year_pay1 failure record.
        for (String from : new String[]{"enter_app", "face", "emoji", "palm", "retain", "aging_camera"}) {
            Idle.until(() -> sent("subscribe_fail", "year_pay1", from, "Unable to buy item."), 30);
        }
        assertFalse(VipManager.isVip());
    }

    /** Waits for this start's billing setup and inventory query to end. */
    private static void awaitStore() {
        // Clearing the value first means that only a result from this test's billing setup ends
        // the wait.
        VipManager.getVipFlagLiveData().setValue(null);
        Idle.until(() -> VipManager.getVipFlagLiveData().getValue() != null, 60);
    }

    /** Whether the stand-in received the statistic record with these operate values. */
    private static boolean sent(String field, String product, String from, String detail) {
        // Matches the record from its opening brace through operateValue3, with no closing brace,
        // so fields after it are still allowed; the fields must come in this order.
        String record = "{\"operateField\":\"" + field + "\",\"operateValue1\":\"" + product
                + "\",\"operateValue2\":\"" + from + "\",\"operateValue3\":\"" + detail + "\"";
        return StandIns.received().stream().anyMatch(line -> line.contains(record));
    }

    private <T extends Activity> T start(Class<T> type) {
        // Keeping the controller lets reset take the activity through pause, stop and destroy.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        started.add(controller);
        return controller.get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
