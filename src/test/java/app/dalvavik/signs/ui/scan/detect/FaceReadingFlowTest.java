/*
 * Drives face reading (card 3) from the home screen through a photo, the info sheet with nickname
 * and birthday wheels, the scan, and the result list on page 2. setUp runs tearDown first, so each
 * test starts as a non-VIP user with face_config 1 and no scans today, and grants camera and read
 * storage so no request interrupts the flow. Each test opens and closes its own DetectActivity.
 * cropAndFillInfo expects the crop page to come next. row() scrolls the result list and returns
 * the bound row, whose reading is checked against the entry that the score picks in
 * raw/detect_result.json.
 */
package app.dalvavik.signs.ui.scan.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.scan.ScanFlows;
import app.dalvavik.signs.util.PrefsHelper;
import standins.StandIns;

/** Face reading from its home card: photo, personal info, scan, then the scores and readings. */
@RunWith(RobolectricTestRunner.class)
public class FaceReadingFlowTest {
    private final PrefsHelper prefs = PrefsHelper.getUserPrefs();

    @Before
    public void setUp() {
        ScanFlows.start();
        // Running the reset here too keeps prefs written by an earlier test out of this one.
        tearDown();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Back to a non-VIP user with no scans today and the stand-in config's limit. */
    @After
    public void tearDown() {
        VipManager.getInstance().setVipLevel1();
        prefs.putInt("face_config", 1);
        prefs.putInt("today_scan_count_future_teller", 0);
    }

    private static Dialog sheet(DetectActivity detect) {
        DialogFragment info = (DialogFragment) detect.getSupportFragmentManager()
                .findFragmentByTag("PersonalInfoFragment");
        // When the sheet is closed this returns null instead of throwing.
        return info == null ? null : info.getDialog();
    }

    /** Turns the wheel with taps, each moving the tapped row (up to two rows away) to the centre. */
    private static void pick(WheelPicker wheel, int position) {
        // One row is taken as twice 18sp in pixels, which is 36 px at a scaled density of 1. A tap
        // that many rows from the centre selects that row.
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                wheel.getResources().getDisplayMetrics());
        while (wheel.getCurrentItemPosition() != position) {
            // Each tap moves at most two rows. Going from position 0 to 30 takes 15 taps of +2.
            int rows = Math.max(-2, Math.min(2, position - wheel.getCurrentItemPosition()));
            // A positive count taps below the centre, and a negative one taps above it.
            float y = wheel.getHeight() / 2f + rows * row;
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
                wheel.dispatchTouchEvent(event);
                event.recycle();
            }
            // The wheel gets 800 ms to settle before its position is read again.
            Idle.forMillis(800);
        }
    }

    /** Crops the photo, fills in the nickname and the birthday (31 Feb 2001 trims to the 28th). */
    private static void cropAndFillInfo(DetectActivity detect) {
        // The camera and the gallery both land on the crop page, so both callers wait for page 1
        // here.
        ScanFlows.untilPage(detect, 1, 5);
        ScanFlows.click(ScanFlows.currentPage(detect).findViewById(R.id.iv_adjust_done));
        Dialog sheet = sheet(detect);
        View ready = sheet.findViewById(R.id.fl_ready);
        ((EditText) sheet.findViewById(R.id.et_nickname)).setText("Ann");
        // A nickname alone leaves Ready disabled until a birthday is set.
        assertFalse(ready.isEnabled());
        ScanFlows.click(sheet.findViewById(R.id.tv_birthday));
        // pick() reads the wheel's height, so the picker must be laid out first.
        Idle.until(() -> sheet.findViewById(R.id.wheel_pick_day).getHeight() > 0, 15);
        // The day is set to position 30 before February is chosen. The month change then trims
        // that day to the 28th that the label shows.
        pick(sheet.findViewById(R.id.wheel_pick_day), 30);
        pick(sheet.findViewById(R.id.wheel_pick_year), 101);
        pick(sheet.findViewById(R.id.wheel_pick_month), 1);
        ScanFlows.click(sheet.findViewById(R.id.fl_birthday_done));
        assertEquals("2001 - 02 - 28", ((TextView) sheet.findViewById(R.id.tv_birthday)).getText().toString());
        assertTrue(ready.isEnabled());
        ScanFlows.click(ready);
    }

    private static View row(DetectActivity detect, int position) {
        RecyclerView list = ScanFlows.currentPage(detect).findViewById(R.id.rv_detect_result);
        list.scrollToPosition(position);
        // The looper steps 200 ms so the scrolled row is bound before it is looked up.
        Idle.forMillis(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void withQuotaTheScoresAndReadingsShowUnblurred() throws Exception {
        // The count is taken before opening, so sentSince also covers the scan this test starts.
        int sent = StandIns.received().size();
        DetectActivity detect = ScanFlows.openFromHome(3);
        ScanFlows.takePicture(detect);
        cropAndFillInfo(detect);
        ScanFlows.untilPage(detect, 2, 20);
        assertTrue(ScanFlows.sentSince(sent, "POST /v1/scan"));

        View overview = row(detect, 0);
        assertEquals("Ann", text(overview, R.id.tv_name));
        assertEquals("2001 - 02 - 28", text(overview, R.id.tv_birthday));
        int love = Integer.parseInt(text(overview.findViewById(R.id.score_love), R.id.tv_result_score));
        // The love score has to fall between 75 and 98.
        assertTrue(love >= 75 && love <= 98);
        // Each section's reading is the entry of raw/detect_result that its score picks.
        JSONObject readings = new JSONObject(
                new String(Files.readAllBytes(Paths.get("src/main/res/raw/detect_result.json"))));
        View loveRow = row(detect, 1);
        assertEquals("Love", text(loveRow, R.id.tv_result_title));
        // The reading index is the score mod 4, so a score of 86 picks entry 2. The JSON path is
        // relative and resolves from the module directory that the tests run in.
        assertEquals(readings.getJSONArray("love").getString(love % 4),
                text(loveRow, R.id.tv_result_content));
        assertEquals("Health", text(row(detect, 4), R.id.tv_result_title));

        View page = ScanFlows.currentPage(detect);
        // With quota there is no get-result button. Close then starts MainActivity.
        assertEquals(View.GONE, page.findViewById(R.id.tv_get_result).getVisibility());
        ScanFlows.click(page.findViewById(R.id.iv_close));
        assertEquals(MainActivity.class.getName(),
                shadowOf(detect).getNextStartedActivity().getComponent().getClassName());
        ScanFlows.close(detect);
    }

    @Test
    public void withoutQuotaTheReadingIsBlurredUntilTheUserIsVip() {
        // A config of 0 leaves this user no free scans.
        prefs.putInt("face_config", 0);
        DetectActivity detect = ScanFlows.openFromHome(3);
        ScanFlows.pickFromGallery(detect, ScanFlows.facePhoto("detect-gallery.jpg", 300, 400));
        // Closing the info sheet starts no scan.
        ScanFlows.untilPage(detect, 1, 5);
        ScanFlows.click(ScanFlows.currentPage(detect).findViewById(R.id.iv_adjust_done));
        // The count is taken only now, so requests from opening and cropping don't count against
        // the check below.
        int sent = StandIns.received().size();
        ScanFlows.click(sheet(detect).findViewById(R.id.iv_close));
        assertNull(sheet(detect));
        // Closing the sheet is given 500 ms in which a scan could start before the log is checked.
        Idle.forMillis(500);
        assertFalse(ScanFlows.sentSince(sent, "POST /v1/scan"));

        // The pager is still on the crop page, so the done tap inside cropAndFillInfo reopens the
        // sheet.
        cropAndFillInfo(detect);
        ScanFlows.untilPage(detect, 2, 20);
        View page = ScanFlows.currentPage(detect);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_get_result).getVisibility());
        // The blur shows a snapshot of the reading.
        Idle.until(() -> ((ImageView) page.findViewById(R.id.iv_blur_bg)).getDrawable() != null, 15);
        ScanFlows.click(page.findViewById(R.id.tv_get_result));
        assertTrue(detect.getSupportFragmentManager().findFragmentByTag("PurchaseDialog") != null);

        // The page itself drops the button within 200 ms of the level changing.
        VipManager.getInstance().setVipLevel4();
        Idle.forMillis(200);
        assertEquals(View.GONE, page.findViewById(R.id.tv_get_result).getVisibility());
        ScanFlows.close(detect);
    }

    @Test
    public void aPhotoWithoutAFaceShowsTheScanFailAndGoesBackToTheCamera() {
        DetectActivity detect = ScanFlows.openFromHome(3);
        Bitmap blank = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // A plain grey bitmap with no oval, so the scan finds no face.
        blank.eraseColor(Color.GRAY);
        ScanFlows.pickFromGallery(detect, ScanFlows.jpeg(blank, "detect-blank.jpg"));
        cropAndFillInfo(detect);
        // confirm waits for the scan-fail dialog and taps OK, which sends the pager back to the
        // camera page.
        ScanFlows.confirm(detect, R.string.scan_fail);
        assertEquals(0, ScanFlows.page(detect));
        ScanFlows.close(detect);
    }
}
