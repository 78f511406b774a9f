/*
 * Result page of the aging flow: a before and after view where the seek bar fades the aged image
 * over the original. MakeOlderActivity first calls showLoadingBlur, which shows a blurred photo
 * and a spinning loader. It then calls showResult when the file is ready, which loads both images
 * and hides the loader. Back press and the back button go through finishWithRateDialog, which may
 * show a rating dialog before returning to MainActivity. Retry returns to the first pager page.
 */
package app.dalvavik.signs.ui.scan.older;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.util.ImageLoader;

import com.b.a.c.StatisticUploader;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;

public class OlderResultFragment extends BaseFragment<BaseScanActivity> {

    @BindView(R.id.iv_normal)
    ImageView mIvNormal;
    @BindView(R.id.iv_result)
    ImageView mIvResult;
    @BindView(R.id.sb_old_level)
    SeekBar mSeekBar;
    @BindView(R.id.tv_done)
    TextView mTvDone;
    @BindView(R.id.iv_blur_image)
    ImageView mIvBlurImage;
    @BindView(R.id.iv_loading)
    ImageView mLoadingView;

    static OlderResultFragment newInstance() {
        return new OlderResultFragment();
    }

    @Override
    protected void initViews(View view) {
        // The listener is attached after the reset, so setting progress to 0 here does not change
        // the image alpha.
        mSeekBar.setProgress(0);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(progressListener);
    }

    private OnSeekBarChangeListener progressListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Alpha is progress divided by 100, so progress 35 gives 0.35. The float cast avoids
            // integer division, which would give 0 for every value under 100.
            mIvResult.setAlpha((float) progress / 100);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    void showLoadingBlur(File image) {
        ImageLoader.loadThumbnail(mIvBlurImage, image);
        mLoadingView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_360));
    }

    void showResult(File image) {
        // The original photo comes from the "older.jpg" cache name given to the adjust page; the
        // aged face comes from the file passed in.
        ImageLoader.loadFromCache(mIvNormal, "older.jpg");
        ImageLoader.loadFile(mIvResult, image);
        // The blur and loader are hidden only here, so a failed generation leaves the loading
        // state in place.
        mIvBlurImage.setVisibility(View.GONE);
        mLoadingView.clearAnimation();
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_older_result;
    }

    @Override
    protected boolean shouldApplyStatusBarPadding() {
        return true;
    }

    @Override
    public boolean handleBackPressed() {
        finishWithRateDialog();
        // The event is logged after the exit path starts; it still reads the activity name.
        StatisticUploader.uploadBehavior("close_result_page", activity.getName(), "back");
        return true;
    }

    private void finishWithRateDialog() {
        Runnable onFinish = this::exitToMain;
        // Checked in order: VIP users get the close-time rating dialog; otherwise users who may
        // scan get the code 2 dialog; otherwise the page exits at once. Each dialog receives
        // exitToMain as its callback.
        if (VipManager.isVip() && RatingHelper.canShowRatingDialog()) {
            RateDialogFragment.showOnClose(getParentFragmentManager(), onFinish);
        } else if (activity.canScan() && RatingHelper.canShowRating(2)) {
            RateDialogFragment.showWithCode(getParentFragmentManager(), 2, onFinish);
        } else {
            onFinish.run();
        }
    }

    @OnClick
    void backClick() {
        finishWithRateDialog();
        StatisticUploader.uploadBehavior("close_result_page", activity.getName(), "click");
    }

    @OnClick
    void onRetryClick() {
        // Retry skips the rating dialog and goes straight back to the first page.
        activity.goFirstPage();
        StatisticUploader.uploadBehavior("close_result_page", activity.getName(), "retry");
    }

    private void exitToMain() {
        MainActivity.start(activity);
    }
}
