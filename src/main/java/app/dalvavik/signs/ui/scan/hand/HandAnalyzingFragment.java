/*
 * Runs the analysis page: it animates the photo, asks the shared palm view model to scan it, and
 * moves on only when a result exists and at least 4 seconds have passed. Two fields act as gates,
 * analysisDone and scanResult. onScanResult and markReady each call handleScanResult, which acts
 * only once both are set, so whichever arrives second decides the outcome. A failure code opens a
 * retry dialog that returns to the capture page, and success opens the result page. If the user
 * can't scan, no upload happens, and the result page opens after the delay.
 */
package app.dalvavik.signs.ui.scan.hand;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.common.BaseConfirmDialog;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.widget.ImageAnalyzeRectView;

import butterknife.BindView;

public class HandAnalyzingFragment extends BaseFragment<HandActivity> {
    @BindView(R.id.iv_photo)
    ImageView mIvPhoto;
    @BindView(R.id.scan_view)
    ImageAnalyzeRectView mScanView;
    @BindView(R.id.bg_wave)
    View mIvWave;
    @BindView(R.id.tv_analysis)
    TextView mTvAnalysis;
    @BindView(R.id.iv_analysis)
    ImageView mIvAnalysis;
    /**
     * Shown one after another, one second apart, and the text stays on the last title.
     */
    private static final int[] analysisTitleIds = {
            R.string.hand_analysis_wealth,
            R.string.hand_analysis_career,
            R.string.hand_analysis_love
    };

    private boolean analysisDone;
    /**
     * -1 means no result for the current photo yet.
     */
    private int scanResult = -1;
    private Bitmap photoBitmap;

    public static HandAnalyzingFragment newInstance() {
        return new HandAnalyzingFragment();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mScanView.setShowText(false);
        // The observer is tied to this fragment's lifecycle, so it stops when the fragment is
        // destroyed.
        activity.obtainViewModel().getScanResult().observe(this, this::onScanResult);
    }

    private void onScanResult(Integer result) {
        scanResult = result;
        handleScanResult();
    }

    public void setPhoto(Bitmap bitmap) {
        photoBitmap = bitmap;
        mIvPhoto.setImageBitmap(bitmap);
        startAnimations();
        // One observer at a time: a new one fires at once for this photo, and a later VIP change
        // scans only once.
        VipManager.getVipStatusLiveData().removeObservers(this);
        VipManager.getVipStatusLiveData().observe(this, this::onVipStatusChanged);
    }

    private void onVipStatusChanged(Integer vipStatus) {
        // Without scan permission nothing is uploaded. After 4 seconds the result page opens in
        // the mode given by canScan at that moment.
        if (activity.canScan()) {
            uploadPhoto();
        } else {
            mIvPhoto.postDelayed(this::checkScanStatus, 4000);
        }
    }

    private void checkScanStatus() {
        activity.showResult(activity.canScan());
    }

    private void uploadPhoto() {
        // Reset before the request so that a result left from an earlier photo isn't acted on when
        // the 4-second gate opens.
        scanResult = -1;
        activity.obtainViewModel().scanPalm(photoBitmap);
        activity.obtainViewModel().recordScan(activity.getName());
    }

    private void startAnimations() {
        analysisDone = false;
        mScanView.startScan();
        // Sets the minimum display time of 4000 ms. markReady opens the first gate when it ends.
        mIvPhoto.postDelayed(this::onMinimumTimeElapsed, 4000);
        pulseWave();
        rotateAnalyzeIcon();
        showTitleAt(0);
        // The first title is set right away. Trace: at 0 s wealth, at 1 s wealth again (index 0),
        // at 2 s career, at 3 s love, then showTitleAt(3) stops because 3 is not less than the
        // length.
        mTvAnalysis.setText(analysisTitleIds[0]);
    }

    private void onMinimumTimeElapsed() {
        markReady();
    }

    private void showTitleAt(int index) {
        if (index >= analysisTitleIds.length) {
            return;
        }
        mTvAnalysis.postDelayed(() -> showTitleAndNext(index), 1000);
    }

    private void showTitleAndNext(int index) {
        mTvAnalysis.setText(analysisTitleIds[index]);
        showTitleAt(index + 1);
    }

    private void rotateAnalyzeIcon() {
        // Each pass resets to 0 and turns 180 degrees in 500 ms. The end action starts the next
        // pass, so the icon keeps turning for as long as the view lives.
        mIvAnalysis.setRotation(0);
        mIvAnalysis.animate().rotation(180).setDuration(500)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(this::rotateAnalyzeIcon).start();
    }

    private void handleScanResult() {
        // A result that comes before the 4-second mark is kept in scanResult, and markReady
        // replays it later.
        if (!analysisDone) {
            return;
        }
        // 0: network error, 1 and 2: scan failed, 3: scan succeeded
        switch (this.scanResult) {
            case 0:
                onScanFailed(R.string.hand_scan_network_error);
                break;

            case 1:
            case 2:
                onScanFailed(R.string.hand_scan_failed);
                break;

            case 3:
                activity.showResult(activity.canScan());
                break;

            // -1 and any other unlisted code do nothing.
            default:
                break;
        }
    }

    private void pulseWave() {
        // Resets alpha and scale before each 800 ms fade to twice the size. The end action repeats
        // the pulse.
        mIvWave.setAlpha(1f);
        mIvWave.setScaleX(1f);
        mIvWave.setScaleY(1f);
        mIvWave.animate().alpha(0f).scaleX(2.0f).scaleY(2.0f)
                .setDuration(800).withEndAction(this::pulseWave).start();
    }

    private void onScanFailed(int hint) {
        // Confirming the dialog returns to the capture page and starts its tips wave.
        BaseConfirmDialog.show(getParentFragmentManager(), hint, this::onRetryConfirmed);
    }

    private void onRetryConfirmed() {
        activity.showTakePhotoTips();
    }

    private void markReady() {
        analysisDone = true;
        if (scanResult != -1) {
            handleScanResult();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hand_analyzing;
    }
}
