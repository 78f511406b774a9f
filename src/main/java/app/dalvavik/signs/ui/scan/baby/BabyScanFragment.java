/*
 * Runs the analysis animation over the two parent photos and tells the activity when it ends. The
 * activity calls resetImages() before moving to this page, then calls showFaces() when generation
 * yields faces. The dad view's completion callback drives onAnalysisFinished(), which moves on to
 * the result page.
 */
package app.dalvavik.signs.ui.scan.baby;

import android.widget.ImageView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.model.ReadingResult;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.util.ImageLoader;
import app.dalvavik.signs.util.ListUtils;
import app.dalvavik.signs.widget.ImageAnalyzeRoundView;

import butterknife.BindView;

import java.util.List;

public class BabyScanFragment extends BaseFragment<BaseScanActivity> {
    @BindView(R.id.iv_dad)
    ImageView mIvDad;
    @BindView(R.id.iv_mom)
    ImageView mIvMom;
    @BindView(R.id.dad_analyze_view)
    ImageAnalyzeRoundView mDadAnalyzeView;
    @BindView(R.id.mom_analyze_view)
    ImageAnalyzeRoundView mMomAnalyzeView;

    static BabyScanFragment newInstance() {
        return new BabyScanFragment();
    }

    void resetImages() {
        ImageLoader.loadFromCache(mIvDad, "baby_dad.jpg");
        ImageLoader.loadFromCache(mIvMom, "baby_mom.jpg");
        mDadAnalyzeView.stopAnalyze();
        mMomAnalyzeView.stopAnalyze();
    }

    void showFaces(List<ReadingResult.FaceInfo> faces) {
        // The bound views are null before binding and after unbind, so a face list that arrives
        // then is ignored.
        if (mDadAnalyzeView == null) {
            return;
        }
        mDadAnalyzeView.prepareAnalyze();
        mMomAnalyzeView.prepareAnalyze();
        mDadAnalyzeView.startAnalyze(ListUtils.first(faces), () -> onAnalysisFinished());
        // Only the dad animation carries a completion callback, so its end alone triggers
        // onScanComplete(). The mom view gets no callback.
        mMomAnalyzeView.startAnalyze(ListUtils.last(faces), null);
    }

    private void onAnalysisFinished() {
        // Skips the page change if the activity is closing or the views were unbound while the
        // animation ran.
        if (activity.isFinishing() || mDadAnalyzeView == null) {
            return;
        }
        activity.onScanComplete();
        mDadAnalyzeView.reset();
        mMomAnalyzeView.reset();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_scan;
    }

    @Override
    protected boolean shouldApplyStatusBarPadding() {
        return true;
    }
}
