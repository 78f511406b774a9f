/*
 * Shows the duel result: both photos, both total scores, a winner badge and four part scores, or a
 * blurred view of them when the user may not scan. The activity supplies photos through fillImages
 * and scores through setScores, which binds or blurs by canScan. A user who is not VIP is watched,
 * and becoming VIP binds the stored scores. Close, back and done share checkRateAndExit, which may
 * put a rating dialog before the main screen. Retry returns to the first pager page.
 */
package app.dalvavik.signs.ui.scan.duel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.model.FaceScores;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.purchase.PurchaseDialog;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.util.DisplayUtils;
import app.dalvavik.signs.util.ImageLoader;
import app.dalvavik.signs.widget.BlurringView;
import app.dalvavik.signs.widget.PkResultItemView;

import butterknife.BindView;
import butterknife.OnClick;

import com.b.a.c.StatisticUploader;

public class DuelResultFragment extends BaseFragment<BaseScanActivity>
    implements BlurringView.BlurClickListener {

  @BindView(R.id.iv_left) ImageView mIvLeft;
  @BindView(R.id.iv_right) ImageView mIvRight;
  @BindView(R.id.iv_win) ImageView mIvWin;
  @BindView(R.id.tv_left_score) TextView mTvLeftScore;
  @BindView(R.id.tv_right_score) TextView mTvRightScore;
  @BindView(R.id.pk_result_skin) PkResultItemView mSkinItem;
  @BindView(R.id.pk_result_eyes) PkResultItemView mEyesItem;
  @BindView(R.id.pk_result_nose) PkResultItemView mNoseItem;
  @BindView(R.id.pk_result_mouth) PkResultItemView mMouthItem;
  @BindView(R.id.blur_view) BlurringView mBlurringView;

  /**
   * Null until setScores runs; bindScores does nothing before then.
   */
  private FaceScores scoreResult;

  static DuelResultFragment newInstance() {
    return new DuelResultFragment();
  }

  @Override protected void initViews(View view) {
    mBlurringView.setOnClickCallback(this);
    // Users who are already VIP need no watch; for the rest, a later status change can reveal
    // scores that setScores blurred.
    if (!VipManager.isVip()) {
      VipManager.getVipStatusLiveData().observe(this, vipStatus -> onVipChanged(vipStatus));
    }
  }

  private void onVipChanged(Integer vipStatus) {
    // The observed value is ignored and VIP state is read again, so an update that does not make
    // the user VIP leaves the blur in place.
    if (VipManager.isVip()) {
      bindScores();
      StatisticUploader.uploadBehavior("enter_result_page", activity.getName());
    }
  }

  void fillImages() {
    ImageLoader.loadFromCache(mIvLeft, "duel_one.jpg");
    ImageLoader.loadFromCache(mIvRight, "duel_two.jpg");
  }

  void setScores(float left, float right) {
    scoreResult = new FaceScores(left, right);
    if (activity.canScan()) {
      bindScores();
    } else {
      resetScores();
    }
  }

  private void bindScores() {
    if (scoreResult == null) return;
    mTvLeftScore.setText(scoreResult.getLeftScoreText());
    mTvRightScore.setText(scoreResult.getRightScoreText());
    // Move the winner badge over the winning side
    mIvWin.setTranslationX(DisplayUtils.dpToPx(scoreResult.isLeftWinning() ? -100.0F : 100.0F));
    mIvWin.setVisibility(View.VISIBLE);
    mSkinItem.setScore(scoreResult.firstPart);
    mEyesItem.setScore(scoreResult.secondPart);
    mNoseItem.setScore(scoreResult.thirdPart);
    mMouthItem.setScore(scoreResult.fourthPart);
    mBlurringView.resetBlurState();
  }

  private void resetScores() {
    mTvLeftScore.setText("");
    mTvRightScore.setText("");
    mIvWin.setVisibility(View.GONE);
    mSkinItem.reset();
    mEyesItem.reset();
    mNoseItem.reset();
    mMouthItem.reset();
    // Hands the root view to the blur view while the scores stay empty.
    mBlurringView.setIvBlurBg(rootView);
  }

  @Override public void onCloseClick() {
    checkRateAndExit();
    StatisticUploader.uploadBehavior("close_result_page", activity.getName(), "click");
  }

  private void goHome() {
    MainActivity.start(activity);
  }

  /**
   * The first branch needs VIP and the general rating check; the second needs scan rights and
   * rating code 2. Whichever dialog opens is given the exit action, and with no dialog the user
   * goes home at once.
   */
  private void checkRateAndExit() {
    Runnable exitAction = () -> goHome();
    if (VipManager.isVip() && RatingHelper.canShowRatingDialog()) {
      RateDialogFragment.showOnClose(getFragmentManager(), exitAction);
    } else if (activity.canScan() && RatingHelper.canShowRating(2)) {
      RateDialogFragment.showWithCode(getFragmentManager(), 2, exitAction);
    } else {
      exitAction.run();
    }
  }

  @Override public void onGetResultClick() {
    PurchaseDialog.show(getFragmentManager(), activity.getName(), false);
    StatisticUploader.uploadBehavior("click_get_result", activity.getName());
  }

  @Override public boolean handleBackPressed() {
    checkRateAndExit();
    StatisticUploader.uploadBehavior(activity.canScan() ? "close_result_page" : "close_get_result_page",
        activity.getName(), "back");
    // Returns true to report the back press as handled here.
    return true;
  }

  @OnClick(R.id.tv_result_done) void done() {
    checkRateAndExit();
    StatisticUploader.uploadBehavior("close_result_page", activity.getName(), "done");
  }

  @OnClick(R.id.tv_result_retry) void retry() {
    activity.goFirstPage();
    StatisticUploader.uploadBehavior("close_result_page", activity.getName(), "retry");
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_duel_result;
  }
}
