/*
 * Drives the Make Older screen from home card index 1. A camera or gallery photo is cropped on the
 * adjust page, then the flow reaches either the aged result on page 3 or the paywall on page 2.
 * Which one is set through prefs: old_config, today's scan count and last scan time, plus the VIP
 * level. setUp calls tearDown, so every test starts from the same values. cropAndScan checks that
 * the saved older.jpg matches the mask's clip rectangle, and sentSince checks which endpoint the
 * scan posted to.
 */
package app.dalvavik.signs.ui.scan.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.scan.ScanFlows;
import app.dalvavik.signs.util.FileUtils;
import app.dalvavik.signs.util.PrefsHelper;
import app.dalvavik.signs.widget.ImageMaskView;
import standins.StandIns;

/** Make Older from its home card: photo, crop, scan, then the aged face or the paywall. */
@RunWith(RobolectricTestRunner.class)
public class MakeOlderFlowTest {
    /**
     * The user prefs used by setUp, tearDown and the tests to control the quota.
     */
    private final PrefsHelper prefs = PrefsHelper.getUserPrefs();

    @Before
    public void setUp() {
        ScanFlows.start();
        // Reuses the reset in tearDown, so a test starts from known values even if an earlier run
        // left other ones.
        tearDown();
    }

    /** Back to a non-VIP user with no scans today and the stand-in config's limit. */
    @After
    public void tearDown() {
        VipManager.getInstance().setVipLevel1();
        // With 1, a non-VIP user reaches the aged result. The paywall test changes it to 0.
        prefs.putInt("old_config", 1);
        prefs.putInt("today_scan_count_aging_camera", 0);
        prefs.putLong("last_scan_time_aging_camera", 0);
    }

    /**
     * Looks in the pager's current page only, so the view found depends on which page is showing.
     */
    private static <T extends View> T view(MakeOlderActivity older, int id) {
        return ScanFlows.currentPage(older).findViewById(id);
    }

    /** Taps "done" on the adjust page and checks that the framed part was saved as older.jpg. */
    private static void cropAndScan(MakeOlderActivity older) {
        ScanFlows.untilPage(older, 1, 5);
        // The clip is read while the adjust page is still current, before done moves the pager on.
        Rect clip = ((ImageMaskView) view(older, R.id.mask_view)).getClipRect();
        ScanFlows.click(view(older, R.id.iv_adjust_done));
        Bitmap saved = BitmapFactory.decodeFile(FileUtils.cacheFile("older.jpg").getPath());
        // The saved file must have the clip's exact width and height, so the crop is neither
        // scaled nor padded.
        assertEquals(clip.width(), saved.getWidth());
        assertEquals(clip.height(), saved.getHeight());
    }

    @Test
    public void withQuotaTheAgedFaceBlendsWithThePhotoAndRetryGoesBackToTheCamera() {
        // Counting the requests received before the flow lets sentSince look only at those this
        // test causes.
        int sent = StandIns.received().size();
        MakeOlderActivity older = ScanFlows.openFromHome(1);
        // The camera opens once its permission is granted.
        ScanFlows.answerPermissions(older, true);
        ScanFlows.takePicture(older);
        cropAndScan(older);
        ScanFlows.untilPage(older, 3, 20);
        // With quota the scan posts to /v1/older; the paywall test expects /v1/scan instead.
        assertTrue(ScanFlows.sentSince(sent, "POST /v1/older"));
        ImageView aged = view(older, R.id.iv_result);
        Idle.until(() -> aged.getDrawable() != null, 30);
        assertEquals(View.GONE, view(older, R.id.iv_loading).getVisibility());
        assertNotNull(((ImageView) view(older, R.id.iv_normal)).getDrawable());
        ((SeekBar) view(older, R.id.sb_old_level)).setProgress(35);
        // Progress 35 of the seek bar sets the aged image's alpha to 0.35, so the normal photo
        // shows through.
        assertEquals(0.35f, aged.getAlpha(), 0.001f);

        ScanFlows.click(view(older, R.id.tv_done));
        // Done returns to camera page 0 rather than leaving the screen.
        assertEquals(0, ScanFlows.page(older));
        ScanFlows.close(older);
    }

    @Test
    public void withoutQuotaThePaywallShowsTheBlurredPhotoUntilTheUserIsVip() {
        // 0 sends a non-VIP user to the paywall.
        prefs.putInt("old_config", 0);
        int sent = StandIns.received().size();
        // Only the camera is granted up front, so the gallery still asks for the read permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MakeOlderActivity older = ScanFlows.openFromHome(1);
        // The gallery asks for the read permission first.
        ScanFlows.tapGallery(older);
        ScanFlows.answerPermissions(older, true);
        ScanFlows.pickFromGallery(older, ScanFlows.facePhoto("older-gallery.jpg", 300, 400));
        cropAndScan(older);
        ScanFlows.untilPage(older, 2, 20);
        assertTrue(ScanFlows.sentSince(sent, "POST /v1/scan"));
        assertNotNull(((ImageView) view(older, R.id.iv_blur_image)).getDrawable());
        // The paywall's price text must contain the yearly price as VipManager reports it.
        String year = VipManager.getPriceText("year_pay1");
        assertTrue(((TextView) view(older, R.id.tv_price_describe)).getText().toString().contains(year));

        // Buying goes to the store; once the purchase is verified the user is VIP.
        ScanFlows.click(view(older, R.id.tv_get_result));
        // Level 4 alone moves the paywall on to page 3, with no further tap.
        VipManager.getInstance().setVipLevel4();
        ScanFlows.untilPage(older, 3, 20);
        ImageView aged = view(older, R.id.iv_result);
        Idle.until(() -> aged.getDrawable() != null, 30);

        // Leaving the result goes to the main screen.
        ScanFlows.click(view(older, R.id.iv_back));
        DialogFragment rating = (DialogFragment) older.getSupportFragmentManager()
                .findFragmentByTag("RateDialogFragment");
        // The rating dialog may or may not appear, so it is closed only when present, before
        // checking that MainActivity starts next.
        if (rating != null) {
            ScanFlows.click(rating.getView().findViewById(R.id.iv_pop_close));
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(older).getNextStartedActivity().getComponent().getClassName());
        ScanFlows.close(older);
    }

    @Test
    public void cameraDenialAndTheDailyLimitCloseTheScreenAndABlankPhotoFailsTheScan() {
        MakeOlderActivity denied = ScanFlows.openFromHome(1);
        ScanFlows.answerPermissions(denied, false);
        ScanFlows.confirm(denied, R.string.permission_camera_denied);
        assertTrue(denied.isFinishing());
        ScanFlows.close(denied);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MakeOlderActivity older = ScanFlows.openFromHome(1);
        // A plain 400 x 600 grey bitmap holds no face, so the scan fails.
        Bitmap blank = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.GRAY);
        ScanFlows.pickFromGallery(older, ScanFlows.jpeg(blank, "older-blank.jpg"));
        cropAndScan(older);
        ScanFlows.confirm(older, R.string.scan_fail);
        assertEquals(0, ScanFlows.page(older));
        ScanFlows.close(older);

        prefs.putInt("today_scan_count_aging_camera", 10);
        // Setting the last scan time to now keeps the count of 10 as today's, so the limit applies
        // as soon as the screen opens.
        prefs.putLong("last_scan_time_aging_camera", System.currentTimeMillis());
        MakeOlderActivity again = ScanFlows.openFromHome(1);
        ScanFlows.confirm(again, R.string.more_than_max_count);
        assertTrue(again.isFinishing());
        ScanFlows.close(again);
    }
}
