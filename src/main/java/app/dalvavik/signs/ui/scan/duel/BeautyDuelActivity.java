/*
 * Runs the two-photo beauty duel as six pager pages. The first person's photo is taken and
 * adjusted, then the partner's, then a scan page animates while scores load, and a result page
 * shows them. Saving the adjusted second photo on page 3 starts loading and recording the duel and
 * starts the scan animation. The engine's results are observed, passed to the scan page and kept
 * as left and right scores. When the scan page calls onScanComplete, those scores go to the result
 * page.
 */
package app.dalvavik.signs.ui.scan.duel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import app.dalvavik.signs.R;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.engine.photo.ScanCountViewModel;
import app.dalvavik.signs.engine.photo.DuelViewModel;
import app.dalvavik.signs.model.ReadingResult;
import app.dalvavik.signs.ui.scan.base.AdjustPhotoFragment;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.ui.scan.base.TakePhotoFragment;
import app.dalvavik.signs.util.BitmapUtils;
import app.dalvavik.signs.util.ListUtils;

import com.b.a.c.StatisticUploader;

import java.io.File;
import java.util.List;

public class BeautyDuelActivity extends BaseScanActivity {

  /**
   * Scores of the first and last faces in the latest non-empty result list; onScanComplete reads
   * them, so they hold whatever that list last set.
   */
  private float leftScore, rightScore;

  public static void start(Context context) {
    context.startActivity(new Intent(context, BeautyDuelActivity.class));
  }

  @Override protected ScanCountViewModel createEngine() {
    return createDuelEngine();
  }

  protected DuelViewModel createDuelEngine() {
    return DuelViewModel.of(this);
  }

  @Override protected void initViews() {
    ((DuelViewModel) engine).getScanResults()
        .observe(this, duelList -> showScores(duelList));
  }

  /**
   * A null or empty list counts as a failed scan. For a list of one face, first and last are the
   * same element, so both sides get its score.
   */
  private void showScores(List<ReadingResult.FaceInfo> duelList) {
    if (ListUtils.isEmpty(duelList)) {
      showScanFail();
      return;
    }
    ((DuelScanFragment) pagerAdapter.getFragmentAt(4)).showResultScores(duelList);
    leftScore = ListUtils.first(duelList).score;
    rightScore = ListUtils.last(duelList).score;
  }

  /**
   * Page order matters: indexes 4 and 5 are cast to DuelScanFragment and DuelResultFragment
   * elsewhere, and saveImage checks for index 3.
   */
  @Override protected void setFragments(List fragments) {
    fragments.add(TakePhotoFragment.newInstanceWithTitle(getString(R.string.you), "first"));
    fragments.add(AdjustPhotoFragment.newInstanceWithIndex("duel_one.jpg", "first"));
    fragments.add(
        TakePhotoFragment.newInstanceWithTitle(getString(R.string.your_partner), "second"));
    fragments.add(AdjustPhotoFragment.newInstanceWithIndex("duel_two.jpg", "second"));
    fragments.add(DuelScanFragment.newInstance());
    fragments.add(DuelResultFragment.newInstance());
  }

  @Override public void saveImage(Bitmap bitmap, File file) {
    BitmapUtils.saveJpegUnderLimit(bitmap, file);
    // Page 3 adjusts the second photo, so both photos are ready here
    if (mViewPager.getCurrentItem() == 3) {
      ((DuelViewModel) engine).loadDuelList();
      ((DuelViewModel) engine).recordScan(getName());
      ((DuelScanFragment) pagerAdapter.getFragmentAt(4)).startScanAnimation();
      ((DuelResultFragment) pagerAdapter.getFragmentAt(5)).fillImages();
    }
    // Runs for every saved photo, so page 1 moves on to the partner's take page and page 3 moves
    // on to the scan page.
    goNextPage();
  }

  @Override public void onScanComplete() {
    DuelResultFragment fragment = (DuelResultFragment) pagerAdapter.getFragmentAt(5);
    fragment.setScores(leftScore, rightScore);
    goNextPage();
    // The event name tells whether the user reached the full result or the locked one, matching
    // how setScores chose to show or blur the scores.
    StatisticUploader.uploadBehavior(canScan() ? "enter_result_page" : "enter_get_result_page",
        getName());
  }

  @Override public int getPhotoCount() {
    return AbConfig.getInstance().getBeautyConfig();
  }

  @Override public String getName() {
    return "beauty_duel";
  }
}
