/*
 * Shows the detection result list built from the nickname and birthday. The list stays behind
 * BlurringView unless the host activity's canScan() is true. For a user who is not VIP when the
 * views are created, a VIP-status observer clears the blur once the user becomes VIP. Close and
 * back both go through checkRateAndExit, which may show a rating dialog before returning to
 * MainActivity. The get-result tap opens a purchase dialog instead.
 */
package app.dalvavik.signs.ui.scan.detect;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.adapter.DetectResultAdapter;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.util.DisplayUtils;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.purchase.PurchaseDialog;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.widget.BlurringView;

import butterknife.BindView;

import com.b.a.c.StatisticUploader;

public class DetectResultFragment extends BaseFragment<BaseScanActivity> implements BlurringView
        .BlurClickListener {
    @BindView(R.id.rv_detect_result)
    RecyclerView mRvDetectResult;
    @BindView(R.id.blur_view)
    BlurringView mBlurringView;

    static DetectResultFragment newInstance() {
        return new DetectResultFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detect_result;
    }

    @Override
    protected void initViews(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRvDetectResult
                .getLayoutParams();
        // The status bar height is added on top of the margin from the layout, so a 16px margin
        // with a 24px bar becomes 40px.
        layoutParams.topMargin += DisplayUtils.getStatusBarHeight();
        mRvDetectResult.setLayoutParams(layoutParams);
        mBlurringView.setOnClickCallback(this);
        // The observer is registered only when the user is not VIP at view creation. The callback
        // checks isVip again because it fires on any status change.
        if (!VipManager.isVip()) {
            VipManager.getVipStatusLiveData().observe(this, vipStatus -> {
                if (VipManager.isVip()) {
                    mBlurringView.resetBlurState();
                    StatisticUploader.uploadBehavior("enter_result_page", activity.getName());
                }
            });
        }
    }

    void setResultData(String nickname, String birthday) {
        DetectResultAdapter adapter = new DetectResultAdapter(nickname, birthday);
        mRvDetectResult.setAdapter(adapter);
        // When scanning is allowed the blur is cleared. Otherwise the blur background is built
        // from the list's parent view, so the result stays hidden until purchase or VIP.
        if (activity.canScan()) {
            mBlurringView.resetBlurState();
        } else {
            View listParent = (View) mRvDetectResult.getParent();
            mBlurringView.setIvBlurBg(listParent);
        }
    }


    @Override
    public void onCloseClick() {
        checkRateAndExit();
        StatisticUploader.uploadBehavior("close_result_page", activity.getName(), "click");
    }

    @Override
    public void onGetResultClick() {
        PurchaseDialog.show(getParentFragmentManager(), activity.getName(), false);
        StatisticUploader.uploadBehavior("click_get_result", activity.getName());
    }

    @Override
    public boolean handleBackPressed() {
        checkRateAndExit();
        StatisticUploader.uploadBehavior(activity.canScan() ? "close_result_page" : "close_get_result_page", activity.getName
                (), "back");
        // Returning true reports the back press as handled, so the exit goes only through
        // checkRateAndExit.
        return true;
    }

    private void navigateToMain() {
        MainActivity.start(activity);
    }

    // Offers a rating dialog when allowed, otherwise returns to the main screen directly
    private void checkRateAndExit() {
        Runnable exitAction = this::navigateToMain;
        // A VIP user gets the general rating dialog first. Otherwise a user who can scan gets
        // rating code 2 if allowed. In every other case the app exits at once. The same exitAction
        // is handed to whichever dialog is shown.
        if (VipManager.isVip() && RatingHelper.canShowRatingDialog()) {
            RateDialogFragment.showOnClose(getParentFragmentManager(), exitAction);
        } else if (activity.canScan() && RatingHelper.canShowRating(2)) {
            RateDialogFragment.showWithCode(getParentFragmentManager(), 2, exitAction);
        } else {
            exitAction.run();
        }
    }
}
