package app.dalvavik.signs.ui.scan.hand;

import static app.dalvavik.signs.ui.scan.ScanFlows.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.adapter.HandCommonAdapter;
import app.dalvavik.signs.adapter.HandPurchaseAdapter;
import app.dalvavik.signs.ui.ScreenRuns;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.purchase.HandPurchaseDialog;
import app.dalvavik.signs.ui.scan.ScanFlows;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.util.PrefsHelper;

import com.b.a.c.StatisticFlows;

import standins.StandIns;

/**
 * Palm reading from the home card through the Baidu gesture client and its stand-in (run with
 * AIP_PORT=443 / standins.aip.port=443). The stand-in counts light regions on the dark photo as
 * hands and raised fingers as runs across the top of a region.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class PalmFlowTest {
    @Rule
    public TestRule prefs = StatisticFlows.keepUserPrefs();

    private HandActivity hand;
    private int from;

    @Before
    public void setUp() throws Exception {
        ScanFlows.start();
        StatisticFlows.consentedFreshUploader();
        PrefsHelper.getUserPrefs().putBoolean("already_click_rating", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        from = StandIns.received().size();
    }

    @After
    public void tearDown() {
        if (hand != null) ScanFlows.close(hand);
        VipManager.getInstance().setVipLevel1();
        ShadowChoreographer.setPaused(false);
    }

    /** Opens the palm card; afterwards frames follow the clock, as the endless pulses need. */
    private void open(int dailyScans) {
        PrefsHelper.getUserPrefs().putInt("palm", dailyScans);
        hand = ScanFlows.openFromHome(6);
        ShadowChoreographer.setPaused(true);
    }

    /**
     * A 240 x 320 photo (no larger than the screen, which the gallery decode scales to): skin colour
     * where the shape is, on a dark background.
     */
    private static File photo(BiPredicate<Integer, Integer> skin) {
        int[] pixels = new int[240 * 320];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = skin.test(i % 240, i / 240) ? 0xFFE0B89A : 0xFF303030;
        }
        return ScanFlows.jpeg(Bitmap.createBitmap(pixels, 240, 320, Bitmap.Config.ARGB_8888), "palm-test.jpg");
    }

    /** A palm with four raised fingers and a thumb held lower. */
    private static File openHand() {
        return photo((x, y) -> x >= 60 && x < 180 && y >= 170 && y < 300
                || y >= 50 && y < 175 && x >= 65 && x < 175 && (x - 65) % 30 < 20
                || x >= 20 && x < 63 && y >= 190 && y < 220);
    }

    private View page(int index) {
        ViewPager pager = hand.findViewById(R.id.scan_container);
        return ((BaseScanActivity<?>.ScanPagerAdapter) pager.getAdapter()).getFragmentAt(index).getView();
    }

    private Fragment dialog(String tag) {
        return hand.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private long uploads(String code) {
        return StatisticFlows.count(from, "POST /v1/behaviors ", "\"palm_scan_result\",\"operateValue1\":\"" + code + "\"");
    }

    /** Waits until the scan posts its next code, the looper's clock running at most half as fast as real time. */
    private void untilCode(List<Integer> codes, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (codes.size() < count) {
            assertTrue("no scan result", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The code-2 or close rating dialog, closed; then the main screen must be what opens next. */
    private void closeRatingToMain() {
        click(dialog("RateDialogFragment").getView().findViewById(R.id.iv_pop_close));
        assertEquals(MainActivity.class.getName(), ScreenRuns.nextStarted().getComponent().getClassName());
    }

    @Test
    public void cardGuideAndOpenHandPhotoGiveTheReadingAfterFourSeconds() throws Exception {
        PrefsHelper.getUserPrefs().putBoolean("contain_rate_2", true);
        open(1);
        Idle.forMillis(100);
        click(dialog(HandGuideDialog.class.getName()).getView().findViewById(R.id.cl_confirm));
        assertNull(dialog(HandGuideDialog.class.getName()));

        List<Integer> codes = new ArrayList<>();
        hand.obtainViewModel().getScanResult().observeForever(codes::add);
        long start = SystemClock.uptimeMillis();
        ScanFlows.pickFromGallery(hand, openHand());
        assertEquals(1, ScanFlows.page(hand));
        untilCode(codes, 1);
        assertEquals(Integer.valueOf(3), codes.get(0));
        ScanFlows.untilPage(hand, 2, 30);
        assertTrue(SystemClock.uptimeMillis() - start >= 4000);
        assertTrue(((RecyclerView) page(2).findViewById(R.id.rv_list)).getAdapter() instanceof HandCommonAdapter);
        Idle.until(() -> uploads("3") == 1, 10);

        // one scan of the day's one used: the reading's rating (code 2) comes before the main screen
        while (ScreenRuns.nextStarted() != null) ;
        click(page(2).findViewById(R.id.tv_finish));
        closeRatingToMain();
    }

    @Test
    public void rejectedPhotosConfirmAndGoBackToTheCameraWithTheTipsWave() throws Exception {
        PrefsHelper.getUserPrefs().putBoolean("is_show_hand_guide", false);
        open(10);
        List<Integer> codes = new ArrayList<>();
        hand.obtainViewModel().getScanResult().observeForever(codes::add);
        // the camera stand-in's frame holds one oval (a fist); a blank photo has no hand; a gallery
        // answer without a picture fails the scan (an unreadable file decodes to none either)
        Runnable[] shots = {() -> ScanFlows.takePicture(hand), () -> ScanFlows.pickFromGallery(hand, photo((x, y) -> false)),
                () -> {
                    click(page(0).findViewById(R.id.iv_select_photo));
                    shadowOf(hand).receiveResult(shadowOf(hand).getNextStartedActivityForResult().intent,
                            Activity.RESULT_OK, new Intent());
                }};
        int[] hints = {R.string.hand_scan_failed, R.string.hand_scan_failed, R.string.hand_scan_network_error};
        for (int code = 2; code >= 0; code--) {
            View tips = page(0).findViewById(R.id.tips_wave);
            tips.setVisibility(View.GONE);
            shots[2 - code].run();
            untilCode(codes, 3 - code);
            Idle.until(() -> dialog("BaseConfirmDialog") != null, 30);
            View confirm = dialog("BaseConfirmDialog").getView();
            assertEquals(hand.getString(hints[2 - code]), ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
            click(confirm.findViewById(R.id.tv_ok));
            assertEquals(0, ScanFlows.page(hand));
            assertEquals(View.VISIBLE, tips.getVisibility());
            String value = String.valueOf(code);
            Idle.until(() -> uploads(value) == 1, 10);
        }
    }

    @Test
    public void withoutQuotaThePurchaseListSellsTheReadingAndABuyReadsThePalm() throws Exception {
        PrefsHelper.getUserPrefs().putBoolean("is_show_hand_guide", false);
        PrefsHelper.getUserPrefs().putInt("show_rating_dialog_count", 0);
        open(0);
        ScanFlows.pickFromGallery(hand, openHand());
        Idle.forMillis(4100);
        assertEquals(2, ScanFlows.page(hand));
        assertEquals(0, StatisticFlows.count(from, "gesture"));
        RecyclerView list = page(2).findViewById(R.id.rv_list);
        assertTrue(list.getAdapter() instanceof HandPurchaseAdapter);
        Idle.forMillis(100);
        click(list.getChildAt(1).findViewById(R.id.cl_btn_try2));
        assertTrue(dialog("PurchaseDialog") instanceof HandPurchaseDialog);

        // what a verified purchase runs: the photo is scanned, and read
        VipManager.getInstance().setVipLevel4();
        Idle.until(() -> uploads("3") == 1 && ScanFlows.page(hand) == 2, 30);
        assertNull(dialog("PurchaseDialog"));
        assertTrue(list.getAdapter() instanceof HandCommonAdapter);

        while (ScreenRuns.nextStarted() != null) ;
        hand.onBackPressed();
        Idle.forMillis(100);
        closeRatingToMain();
    }
}
