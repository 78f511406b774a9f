/*
 * Drives the Baby Predictor screen from its home card through the dad and mom photos, the info
 * sheet, the scan and the result page. setUp saves the old baby_config value, sets a quota of 1
 * with no scans today, opens the screen and grants its camera request, and then records how many
 * requests StandIns has logged. The test's own requests are the ones after that mark, and sent()
 * looks only at those. A test calls photosToInfoSheet and then chooseAndConfirm, and changes the
 * quota prefs, the VIP level or whether the mom photo has a face. tearDown puts VIP level 1 and
 * the saved config back before it closes the screen.
 */
package app.dalvavik.signs.ui.scan.baby;

import static app.dalvavik.signs.ui.scan.ScanFlows.click;
import static app.dalvavik.signs.ui.scan.ScanFlows.currentPage;
import static app.dalvavik.signs.ui.scan.ScanFlows.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.ui.scan.ScanFlows;
import app.dalvavik.signs.util.FileUtils;
import app.dalvavik.signs.util.PrefsHelper;
import standins.StandIns;

/** Baby Predictor from its home card: dad and mom photos, the info sheet, the scan, the result. */
@RunWith(RobolectricTestRunner.class)
public class BabyFlowTest {
    private BabyPredictorActivity screen;
    /**
     * config keeps the baby_config value from before the test so that tearDown can restore it.
     * requests is the size of the StandIns log once setup is done, and sent() starts reading
     * there.
     */
    private int config, requests;

    @Before
    public void setUp() {
        ScanFlows.start();
        PrefsHelper prefs = PrefsHelper.getUserPrefs();
        // This reads 0 when the pref was never set, so tearDown then writes 0 back.
        config = prefs.getInt("baby_config", 0);
        prefs.putInt("baby_config", 1); // the stand-in config's quota
        // With no scans today, the quota of 1 is still free. The no-quota test raises this count
        // itself.
        prefs.putInt("today_scan_count_baby_predictor", 0);
        screen = ScanFlows.openFromHome(2);
        // The camera page asks for the camera permission as it opens, and takePicture needs it
        // granted.
        ScanFlows.answerPermissions(screen, true); // camera
        // The mark is taken after the activity's start-up requests, so sent() can't match those.
        requests = StandIns.received().size();
    }

    @After
    public void tearDown() {
        // This undoes the level 3 that the no-quota test sets, before the screen is destroyed.
        VipManager.getInstance().setVipLevel1();
        PrefsHelper.getUserPrefs().putInt("baby_config", config);
        ScanFlows.close(screen);
    }

    /** A photo of one colour, with a light face-like oval if asked (set pixel by pixel: a Canvas
     * paints nothing under Robolectric's default legacy graphics). */
    static File photo(String name, boolean face) {
        int w = 300, h = 400;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // The pixel index is split into its coordinates, x = i % w and y = i / w, and then
            // scaled by radii of 90 px and 120 px (0.3 of 300 and of 400). For example, i =
            // 200*300+150 is the centre, so dx = dy = 0 and the pixel gets the face colour. The
            // pixel (150, 320) gives dy = 120/120 = 1, which lies on the edge and is still inside.
            // When face is false, every pixel is background.
            float dx = (i % w - w / 2f) / (w * 0.3f), dy = (i / w - h / 2f) / (h * 0.3f);
            pixels[i] = face && dx * dx + dy * dy <= 1 ? 0xFFE0B89A : 0xFF303030;
        }
        return ScanFlows.jpeg(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888), name);
    }

    private DialogFragment infoSheet() {
        // This returns null once the sheet has been closed, which the faceless test checks.
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PersonalInfoFragment");
    }

    /** Dad from the camera, mom as given, both crops saved; returns the info sheet's dialog. */
    private Dialog photosToInfoSheet(File mom) {
        // Dad comes from the camera. After the crop on page 1, done moves the pager to page 2, the
        // mom camera page.
        ScanFlows.takePicture(screen);
        ScanFlows.untilPage(screen, 1, 5);
        click(currentPage(screen).findViewById(R.id.iv_adjust_done));
        assertEquals(2, page(screen));
        // The gallery asks for the read permission first.
        ScanFlows.tapGallery(screen);
        ScanFlows.answerPermissions(screen, true);
        ScanFlows.pickFromGallery(screen, mom);
        // Page 3 is mom's crop page. Its done button writes the crop and opens the sheet.
        assertEquals(3, page(screen));
        click(currentPage(screen).findViewById(R.id.iv_adjust_done));
        assertTrue(FileUtils.cacheFile("baby_dad.jpg").length() > 0);
        assertTrue(FileUtils.cacheFile("baby_mom.jpg").length() > 0);
        // The sheet's views are reached through its Dialog.
        return infoSheet().getDialog();
    }

    /** Picks a girl of East Asian ethnicity (Ready waits for both) and confirms. */
    private void chooseAndConfirm(Dialog sheet) {
        // Ready stays disabled until both a gender and an ethnicity are chosen. The assertFalse
        // after the gender tap checks the first half of that rule.
        View ready = sheet.findViewById(R.id.fl_ready);
        click(sheet.findViewById(R.id.fl_girl));
        assertFalse(ready.isEnabled());
        click(sheet.findViewById(R.id.tv_choose_ethnicity));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ethnicity_layout).getVisibility());
        click(sheet.findViewById(R.id.tv_asian_east));
        // The looper steps 700 ms before the chosen label is compared.
        Idle.forMillis(700);
        assertEquals(((TextView) sheet.findViewById(R.id.tv_asian_east)).getText(),
                ((TextView) sheet.findViewById(R.id.tv_choose_ethnicity)).getText());
        assertTrue(ready.isEnabled());
        click(ready);
    }

    private boolean sent(String path) {
        List<String> lines = StandIns.received();
        // The match uses endsWith, so "/v1/baby" does not match a line ending in "/v1/baby/step1".
        // Requests logged before the setUp mark are skipped.
        return lines.subList(requests, lines.size()).stream().anyMatch(line -> line.endsWith(path));
    }

    @Test
    public void withQuotaTheScanShowsTheBabyFace() {
        chooseAndConfirm(photosToInfoSheet(photo("baby-mom.jpg", true)));
        // Page 4 is shown while the scan runs. Page 5 is the result.
        assertEquals(4, page(screen));
        ScanFlows.untilPage(screen, 5, 30);
        View result = currentPage(screen);
        Idle.until(() -> result.findViewById(R.id.iv_loading).getVisibility() == View.GONE, 60);
        // With quota, a single request goes to /v1/baby rather than to the step paths.
        assertTrue(sent("/v1/baby"));
        assertEquals(View.GONE, result.findViewById(R.id.tv_get_result).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_close).getVisibility());
        // Mom's photo shows right away, while the baby image may arrive later, so only the baby
        // image is waited for.
        assertNotNull(((ImageView) result.findViewById(R.id.iv_mom)).getDrawable());
        Idle.until(() -> ((ImageView) result.findViewById(R.id.iv_baby)).getDrawable() != null, 30);
    }

    @Test
    public void withoutQuotaThePreviewIsBlurredUntilVipThenStepTwo() {
        // A count of 1 with a last-scan time of now fills the quota of 1 that setUp set.
        PrefsHelper.getUserPrefs().putInt("today_scan_count_baby_predictor", 1);
        PrefsHelper.getUserPrefs().putLong("last_scan_time_baby_predictor", System.currentTimeMillis());
        chooseAndConfirm(photosToInfoSheet(photo("baby-mom.jpg", true)));
        ScanFlows.untilPage(screen, 5, 30);
        View result = currentPage(screen);
        // Without quota, the scan only reaches step1. The result stays locked behind
        // tv_get_result.
        assertTrue(sent("/v1/baby/step1"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_get_result).getVisibility());
        Idle.until(() -> ((ImageView) result.findViewById(R.id.iv_baby)).getDrawable() != null, 30);

        click(result.findViewById(R.id.tv_get_result));
        // Get result opens the purchase dialog rather than loading the rest.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("PurchaseDialog"));
        // Raising the level is enough to make the open result page fetch step2 and hide the
        // button.
        VipManager.getInstance().setVipLevel3(); // as a verified month purchase does
        Idle.until(() -> result.findViewById(R.id.iv_loading).getVisibility() == View.GONE, 60);
        assertTrue(sent("/v1/baby/step2"));
        assertEquals(View.GONE, result.findViewById(R.id.tv_get_result).getVisibility());
    }

    @Test
    public void closedSheetStaysAndAFacelessPhotoFailsBackToTheFirstPage() {
        // This photo has no oval, so it is all background.
        Dialog sheet = photosToInfoSheet(photo("baby-blank.jpg", false));
        click(sheet.findViewById(R.id.iv_close));
        // Closing the sheet removes its fragment but leaves the pager on mom's crop page. No scan
        // was counted.
        assertNull(infoSheet());
        assertEquals(3, page(screen));
        assertEquals(0, PrefsHelper.getUserPrefs().getInt("today_scan_count_baby_predictor"));

        // Tapping done again brings the sheet back.
        click(currentPage(screen).findViewById(R.id.iv_adjust_done));
        chooseAndConfirm(infoSheet().getDialog());
        // The one-slot array lets the lambda hand out the dialog it found.
        DialogFragment[] fail = new DialogFragment[1];
        Idle.until(() -> (fail[0] = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("BaseConfirmDialog")) != null, 60);
        assertEquals(screen.getString(R.string.scan_fail),
                ((TextView) fail[0].getDialog().findViewById(R.id.tv_title)).getText().toString());
        click(fail[0].getDialog().findViewById(R.id.tv_ok));
        // Tapping OK on the scan-fail dialog sends the pager back to the first camera page.
        assertEquals(0, page(screen));
    }
}
