/*
 * Drives the Beauty Duel screen from home card index 4: it takes two photos, confirms each on the
 * adjust page, then waits for the pager to reach the VS scan page and the result page. setUp saves
 * the user's beauty_config and sets it to 0, marks the rating as already clicked and grants the
 * camera. tearDown restores beauty_config and sets VIP back to level 1, so no later test inherits
 * the level 3 set by the first test. The helpers twoPhotos and duel use the screen field and must
 * run after setUp. The last test checks FaceScores directly, without the screen.
 */
package app.dalvavik.signs.ui.scan.duel;

import static app.dalvavik.signs.ui.scan.ScanFlows.click;
import static app.dalvavik.signs.ui.scan.ScanFlows.currentPage;
import static app.dalvavik.signs.ui.scan.ScanFlows.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.engine.photo.DuelViewModel;
import app.dalvavik.signs.model.FaceScores;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.scan.ScanFlows;
import app.dalvavik.signs.util.PrefsHelper;

/** Beauty Duel from its home card: two photos, the VS scan, the winner and the part scores. */
@RunWith(RobolectricTestRunner.class)
public class BeautyDuelFlowTest {
    /**
     * Opened from the home card in setUp and closed in tearDown; each helper below works on it.
     */
    private BeautyDuelActivity screen;
    /**
     * Holds the beauty_config found before the test, so tearDown can write it back.
     */
    private int config;

    @Before
    public void setUp() {
        ScanFlows.start();
        // Read before it is overwritten, so the user's own value survives the test.
        config = PrefsHelper.getUserPrefs().getInt("beauty_config", 0);
        PrefsHelper.getUserPrefs().putInt("beauty_config", 0); // the stand-in config: no free duel
        // tearDown sets this back to false, not to whatever it held before.
        PrefsHelper.getUserPrefs().putBoolean("already_click_rating", true);
        screen = ScanFlows.openFromHome(4);
        // Grants the camera request before any test calls takePicture.
        ScanFlows.answerPermissions(screen, true); // camera
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never raise the level.
        VipManager.getInstance().setVipLevel1();
        PrefsHelper.getUserPrefs().putBoolean("already_click_rating", false);
        PrefsHelper.getUserPrefs().putInt("beauty_config", config);
        ScanFlows.close(screen);
    }

    /** Both photos from the camera, which start the VS scan. */
    private void twoPhotos() {
        // For i = 0 the adjust page is index 1, and for i = 1 it is index 3 (2 * i + 1). Done on
        // each confirms that photo and moves the pager on.
        for (int i = 0; i < 2; i++) {
            ScanFlows.takePicture(screen);
            ScanFlows.untilPage(screen, 2 * i + 1, 5);
            click(currentPage(screen).findViewById(R.id.iv_adjust_done));
        }
        // After the second confirm the pager must be on page 4, the VS scan.
        assertEquals(4, page(screen));
    }

    /** Both photos, then the VS scan; returns the result page. */
    private View duel() {
        twoPhotos();
        // The larger limit of 30 allows time for the scan to reach result page 5.
        ScanFlows.untilPage(screen, 5, 30);
        return currentPage(screen);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void blurredUntilVipThenWinnerAndScoresAndRetryStartsOver() {
        View result = duel();
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_get_result).getVisibility());
        assertEquals("", text(result, R.id.tv_left_score));
        assertEquals(View.GONE, result.findViewById(R.id.iv_win).getVisibility());
        click(result.findViewById(R.id.tv_get_result));
        DialogFragment purchase = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PurchaseDialog");
        assertNotNull(purchase);
        purchase.dismiss();

        // Nothing is clicked after this; the open result page must react to the level change
        // within the 100 ms idle.
        VipManager.getInstance().setVipLevel3(); // as a verified month purchase does
        Idle.forMillis(100);
        assertEquals(View.GONE, result.findViewById(R.id.tv_get_result).getVisibility());
        int left = Integer.parseInt(text(result, R.id.tv_left_score));
        int right = Integer.parseInt(text(result, R.id.tv_right_score));
        assertTrue(left >= 55 && right >= 55);
        View win = result.findViewById(R.id.iv_win);
        assertEquals(View.VISIBLE, win.getVisibility());
        // A tie counts as a left win: with 70 and 70 the badge must sit at a negative
        // translationX.
        assertEquals(left >= right, win.getTranslationX() < 0);

        click(result.findViewById(R.id.tv_result_retry));
        assertEquals(0, page(screen));
        // As VIP, the second duel shows its scores at once; done leaves for the main screen.
        result = duel();
        assertEquals(View.GONE, result.findViewById(R.id.tv_get_result).getVisibility());
        assertFalse(text(result, R.id.tv_left_score).isEmpty());
        click(result.findViewById(R.id.tv_result_done));
        // Done must start MainActivity as the next activity the shadow records.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void facelessPhotoFailsBackToTheFirstPage() {
        ScanFlows.takePicture(screen);
        ScanFlows.untilPage(screen, 1, 5);
        click(currentPage(screen).findViewById(R.id.iv_adjust_done));
        ScanFlows.tapGallery(screen);
        ScanFlows.answerPermissions(screen, true);
        // 300 x 400 pixels, all the same opaque dark grey, so there is no face to find.
        int[] grey = new int[300 * 400];
        Arrays.fill(grey, 0xFF303030);
        ScanFlows.pickFromGallery(screen, ScanFlows.jpeg(
                Bitmap.createBitmap(grey, 300, 400, Bitmap.Config.ARGB_8888), "duel-blank.jpg"));
        click(currentPage(screen).findViewById(R.id.iv_adjust_done));
        assertEquals(4, page(screen));
        DialogFragment[] fail = new DialogFragment[1];
        // The one-element array lets the lambda keep the dialog it found for the asserts after the
        // wait.
        Idle.until(() -> (fail[0] = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("BaseConfirmDialog")) != null, 60);
        assertEquals(screen.getString(R.string.scan_fail), text(fail[0].getDialog().getWindow().getDecorView(), R.id.tv_title));
        click(fail[0].getDialog().findViewById(R.id.tv_ok));
        assertEquals(0, page(screen));
    }

    @Test
    public void backDuringTheScanLeavesItsLateResultUnshown() {
        twoPhotos();
        screen.onBackPressed();
        assertEquals(0, page(screen));
        Idle.until(() -> DuelViewModel.of(screen).getScanResults().getValue() != null, 30);
        Idle.forMillis(6000);
        assertEquals(0, page(screen));
    }

    /** Each side's total splits into four parts of 0..100; only a full last part may drop the rest. */
    @Test
    public void scoresSplitIntoFourPartsAndTheHigherSideWins() {
        for (int i = 0; i < 50; i++) {
            // Left rises from 55 to 94.2 and right falls from 99 to 74.5. Right wins up to i = 33;
            // at i = 34 left is 82.2 against 82, so the winner switches.
            float left = 55 + i * 0.8f, right = 99 - i * 0.5f;
            FaceScores scores = new FaceScores(left, right);
            FaceScores.ScorePart[] parts = {scores.firstPart, scores.secondPart, scores.thirdPart, scores.fourthPart};
            int leftSum = 0, rightSum = 0;
            for (FaceScores.ScorePart part : parts) {
                assertTrue(part.partLeft >= 0 && part.partLeft <= 100 && part.partRight >= 0 && part.partRight <= 100);
                leftSum += part.partLeft;
                rightSum += part.partRight;
            }
            // The parts must add up to the truncated total times four, for example left 55.8 gives
            // (int) 223.2 = 223. Otherwise the fourth part must be capped at 100 and the sum fall
            // below the total.
            assertTrue(leftSum == (int) (left * 4) || parts[3].partLeft == 100 && leftSum < left * 4);
            assertTrue(rightSum == (int) (right * 4) || parts[3].partRight == 100 && rightSum < right * 4);
            assertEquals(left >= right, scores.isLeftWinning());
        }
    }
}
