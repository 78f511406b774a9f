/*
 * Plays the duel scan screen and chains its steps through animation end actions.
 * startScanAnimation loads both saved photos, shrinks the VS badge in and starts both analyze
 * views. When results arrive, showResultScores fades in a second text and the analyze views show
 * their results. The first view's callback then fades in a third text, and after 400 ms the
 * activity is told the scan is complete. The scanning flag and the stored finish task let a back
 * press drop late results and stop the chain.
 */
package app.dalvavik.signs.ui.scan.duel;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.model.ReadingResult;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.util.DisplayUtils;
import app.dalvavik.signs.util.ImageLoader;
import app.dalvavik.signs.util.ListUtils;
import app.dalvavik.signs.widget.ImageAnalyzeRoundView;

import butterknife.BindView;

import java.util.List;

public class DuelScanFragment extends BaseFragment<BaseScanActivity> {

  @BindView(R.id.iv_you) ImageView mIvYou;
  @BindView(R.id.iv_partner) ImageView mIvPartner;
  @BindView(R.id.iv_vs) ImageView mVsImage;
  @BindView(R.id.tv_duel_title) TextView mTvTitle;
  @BindView(R.id.tv_scan_describe) TextView mTvScanDescribe;
  @BindView(R.id.vs_you_analyze_view) ImageAnalyzeRoundView mYouAnalyze;
  @BindView(R.id.vs_your_partner_analyze_view) ImageAnalyzeRoundView mPartnerAnalyze;

  /**
   * Set when a scan starts and cleared by going back, so results that arrive after the user left
   * the scan page are not shown.
   */
  private boolean scanning;

  /**
   * Held in a field so removeCallbacks in handleBackPressed gets the same instance that
   * scheduleFinish posted.
   */
  private final Runnable finishTask = () -> finishAndReset();

  public static DuelScanFragment newInstance() {
    return new DuelScanFragment();
  }

  /**
   * Pushes the title down by the status bar height so it sits below the status bar.
   */
  @Override protected void initViews(View view) {
    ((ViewGroup.MarginLayoutParams) mTvTitle.getLayoutParams()).topMargin =
        DisplayUtils.getStatusBarHeight();
  }

  void startScanAnimation() {
    scanning = true;
    mTvScanDescribe.setText(R.string.pk_calculating_score_text1);
    ImageLoader.loadFromCache(mIvYou, "duel_one.jpg");
    ImageLoader.loadFromCache(mIvPartner, "duel_two.jpg");
    // The VS badge starts at three times its size and shrinks to normal over 800 ms.
    mVsImage.setScaleX(3);
    mVsImage.setScaleY(3);
    mVsImage.animate()
        .scaleX(1)
        .scaleY(1)
        .setDuration(800)
        .start();
    mYouAnalyze.startAnalyze();
    mPartnerAnalyze.startAnalyze();
  }

  void showResultScores(List<ReadingResult.FaceInfo> duelList) {
    if (!scanning) return;
    fadeOutText(R.string.pk_calculating_score_text2, () -> startAnalysis(duelList));
  }

  private void startAnalysis(List<ReadingResult.FaceInfo> duelList) {
    mYouAnalyze.finishAnalyze();
    mPartnerAnalyze.finishAnalyze();
    // Only the first view's callback continues the chain; the partner's passes null, so the timing
    // follows the first view.
    mYouAnalyze.showResult(ListUtils.first(duelList), () -> showFinalText());
    mPartnerAnalyze.showResult(ListUtils.last(duelList), null);
  }

  private void showFinalText() {
    fadeOutText(R.string.pk_calculating_score_text3, () -> scheduleFinish());
  }

  /**
   * Timeline after results arrive: a 500 ms fade out and 500 ms fade in, the result display, the
   * same 1000 ms for the final text, then this 400 ms delay.
   */
  private void scheduleFinish() {
    rootView.postDelayed(finishTask, 400);
  }

  private void finishAndReset() {
    // The activity moves to the result page here, and the analyze views are then cleared for a
    // later duel.
    activity.onScanComplete();
    mPartnerAnalyze.reset();
    mYouAnalyze.reset();
  }

  // Fades the description out, swaps its text, then fades it back in
  private void fadeOutText(int resId, Runnable action) {
    // After unbinding, the text view is null and the chain stops without running its action.
    if (mTvScanDescribe == null) return;
    mTvScanDescribe.animate()
        .alpha(0)
        .setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F))
        .setDuration(500)
        .withEndAction(() -> fadeInText(resId, action))
        .start();
  }

  private void fadeInText(int resId, Runnable action) {
    mTvScanDescribe.setText(resId);
    mTvScanDescribe.animate()
        .alpha(1)
        .setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F))
        .setDuration(500)
        .withEndAction(action)
        .start();
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_duel_scan;
  }

  @Override public boolean handleBackPressed() {
    // Going back leaves the scan and stops both analyze views and the description's chain: a
    // cancelled fade skips its end action, and the pending finish is removed.
    scanning = false;
    mTvScanDescribe.animate().cancel();
    mTvScanDescribe.setAlpha(1);
    rootView.removeCallbacks(finishTask);
    activity.goFirstPage();
    mYouAnalyze.reset();
    mPartnerAnalyze.reset();
    return true;
  }
}
