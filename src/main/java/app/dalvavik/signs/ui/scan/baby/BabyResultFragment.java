/*
 * Shows the generated baby next to both parent photos and ends the flow by returning to
 * MainActivity. Results arrive as BabyViewModel live data. A bitmap is shown behind the blurring
 * view, a file replaces it and stops the loading spinner, and a null file reports a scan failure.
 * When the user is not VIP at setup, the fragment watches VIP status, and once isVip() holds it
 * clears the blur and runs generateBabyStep2. The BlurringView callbacks and back handling lead to
 * the close, back and purchase actions.
 */
package app.dalvavik.signs.ui.scan.baby;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.engine.photo.BabyViewModel;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.purchase.PurchaseDialog;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.util.ImageLoader;
import app.dalvavik.signs.widget.BlurringView;

import butterknife.BindView;

import com.b.a.c.StatisticUploader;

import java.io.File;

public class BabyResultFragment extends BaseFragment<BaseScanActivity> implements BlurringView.BlurClickListener {
    @BindView(R.id.iv_baby)
    ImageView mIvBaby;
    @BindView(R.id.iv_loading)
    ImageView mIvLoading;
    @BindView(R.id.iv_dad)
    ImageView mIvDad;
    @BindView(R.id.iv_mom)
    ImageView mIvMom;
    @BindView(R.id.blur_view)
    BlurringView mBlurringView;

    static BabyResultFragment newInstance() {
        return new BabyResultFragment();
    }

    @Override
    protected void initViews(final View rootView) {
        mBlurringView.setOnClickCallback(this);
        BabyViewModel engine = BabyViewModel.of(activity);
        // Each arriving bitmap also hands the root view to the blurring view as its background
        // source.
        engine.getResultBitmap().observe(this, bitmap -> showBabyImage(rootView, bitmap));

        engine.getResultFile().observe(this, this::showResultImage);

        // Only non-VIP users get a status observer, and its callback is the only place in this
        // flow that calls generateBabyStep2.
        if (!VipManager.isVip()) {
            VipManager.getVipStatusLiveData().observe(this, vipStatus -> startLoading(engine, vipStatus));
        }
    }

    private void showBabyImage(final View rootView, Bitmap baby) {
        if (baby != null) {
            mIvBaby.setImageBitmap(baby);
            mBlurringView.setIvBlurBg(rootView);
        }
    }

    private void showResultImage(File resultFile) {
        if (resultFile != null) {
            ImageLoader.loadFile(mIvBaby, resultFile);
            mIvLoading.clearAnimation();
            mIvLoading.setVisibility(View.GONE);
        } else {
            activity.showScanFail();
        }
    }

    private void startLoading(BabyViewModel engine, Integer vipStatus) {
        // The status observer fires for any value, so VIP is checked again before the blur is
        // cleared and generateBabyStep2 runs.
        if (VipManager.isVip()) {
            mBlurringView.resetBlurState();
            // start loading
            mIvLoading.setVisibility(View.VISIBLE);
            mIvLoading.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_360));
            // call predict
            engine.generateBabyStep2();
            StatisticUploader.uploadBehavior("enter_result_page", activity.getName());
        }
    }

    /**
     * The activity calls this before advancing to the scan page. The blur is lifted right away
     * only when canScan() holds; otherwise it stays until startLoading clears it.
     */
    void showParentImages() {
        ImageLoader.loadFromCache(mIvDad, "baby_dad.jpg");
        ImageLoader.loadFromCache(mIvMom, "baby_mom.jpg");
        if (activity.canScan()) {
            mBlurringView.resetBlurState();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_result;
    }

    @Override
    public void onCloseClick() {
        maybeRateThenFinish();
        StatisticUploader.uploadBehavior("close_result_page", activity.getName(), "click");
    }

    @Override
    public void onGetResultClick() {
        PurchaseDialog.show(getParentFragmentManager(), activity.getName(), false);
        StatisticUploader.uploadBehavior("click_get_result", activity.getName());
    }

    @Override
    public boolean handleBackPressed() {
        maybeRateThenFinish();
        // The event name depends on canScan(), matching the result-page entry events the activity
        // logs.
        StatisticUploader.uploadBehavior(activity.canScan() ? "close_result_page" : "close_get_result_page", activity.getName(), "back");
        return true;
    }

    /**
     * A null activity means the fragment is detached, so nothing is shown or finished. Otherwise
     * at most one rating dialog is shown first, with the finish as its callback. When neither
     * condition holds, the finish runs at once.
     */
    private void maybeRateThenFinish() {
        if (activity == null) {
            return;
        }
        Runnable finishCallback = () -> finishToMain();

        if (VipManager.isVip() && RatingHelper.canShowRatingDialog()) {
            RateDialogFragment.showOnClose(getParentFragmentManager(), finishCallback);
        } else if (activity.canScan() && RatingHelper.canShowRating(2)) {
            RateDialogFragment.showWithCode(getParentFragmentManager(), 2, finishCallback);
        } else {
            finishCallback.run();
        }
    }

    private void finishToMain() {
        MainActivity.start(activity);
    }
}
