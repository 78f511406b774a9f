/*
 * Shows a captured or picked photo in a zoomable PhotoView, lets the user rotate and frame it
 * inside a mask, and then plays the scan animation while a result is awaited. The host
 * BaseScanActivity calls setBitmap to load a photo and reset the page, startAnalysis to begin the
 * mask, scan-rect and wave animations, and onScanResult to draw key points when a result arrives.
 * All of these steps share the scanning flag, and each delayed or chained callback checks it. So a
 * back press that clears it through resetState stops the wave loop and keeps a late result from
 * reaching onScanComplete. onAdjustDone crops the visible image to the mask's clip rect and hands
 * it to the activity to save.
 */
package app.dalvavik.signs.ui.scan.base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.model.ReadingResult;
import app.dalvavik.signs.util.BitmapUtils;
import app.dalvavik.signs.util.FileUtils;
import app.dalvavik.signs.util.RxUtils;
import app.dalvavik.signs.widget.ImageAnalyzeRectView;
import app.dalvavik.signs.widget.ImageMaskView;
import app.dalvavik.signs.widget.KeyPointLinkView;

import butterknife.Action;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.b.a.c.StatisticUploader;

import java.util.List;
import java.util.Objects;

import uk.co.senab.photoview.PhotoView;

public class AdjustPhotoFragment extends BaseFragment<BaseScanActivity> {
    @BindViews({R.id.iv_cancel, R.id.iv_adjust_done, R.id.iv_rotation})
    List<View> mIconViews;
    @BindView(R.id.photo_view)
    PhotoView mPhotoView;
    @BindView(R.id.mask_view)
    ImageMaskView mMaskView;
    @BindView(R.id.analyze_view)
    ImageAnalyzeRectView mAnalyzeView;
    @BindView(R.id.bg_wave)
    View mWaveView;
    @BindView(R.id.key_point_view)
    KeyPointLinkView mKeyPointView;
    @BindView(R.id.tv_tips)
    TextView mTvTips;

    /**
     * Read from the arguments in initViews and sent with each statistics upload from this page.
     */
    private String pageIndex;
    /**
     * Wall-clock time when startAnalysis began; onScanResult uses it to work out the minimum
     * animation time.
     */
    private long scanStartTime;
    /**
     * True from startAnalysis until resetState. It blocks a second start and gates showKeyPoints,
     * finishAnalysis and the wave loop.
     */
    public boolean scanning;
    /**
     * Applied to a tapped icon so that it stays disabled for 600 ms after the tap.
     */
    private Action<View> clickAction = (view, index) -> disableBriefly(view, index);

    // Disables the view for a short time to ignore repeated clicks.
    private static void disableBriefly(View view, int index) {
        view.setEnabled(false);
        view.postDelayed(() -> enableView(view), 600);
    }

    private static void enableView(View view) {
        view.setEnabled(true);
    }

    public static AdjustPhotoFragment newInstance(String photoName) {
        return newInstanceWithIndex(photoName, "first");
    }

    /**
     * Both values go into the arguments bundle: "photo_name" is read back in onAdjustDone and
     * "index" in initViews.
     */
    public static AdjustPhotoFragment newInstanceWithIndex(String photoName, String pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("photo_name", photoName);
        bundle.putString("index", pageIndex);
        AdjustPhotoFragment fragment = new AdjustPhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        // requireNonNull throws if the fragment was created without arguments, that is, not
        // through the factory methods.
        pageIndex = Objects.requireNonNull(getArguments()).getString("index");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_adjust_photo;
    }

    public void setBitmap(Bitmap bitmap) {
        // mPhotoView is null before binding and after unbind, so a call at those times does
        // nothing.
        if (bitmap == null || mPhotoView == null) {
            return;
        }
        // centerPhoto, called next, lowers the minimum scale to 0.75 and applies its own padding,
        // so the values set here last only until then.
        mPhotoView.setMinimumScale(1.5f);
        mPhotoView.setPadding(0, 0, 0, 0);
        mPhotoView.setImageBitmap(bitmap);
        centerPhoto();
        resetState();
        mTvTips.setVisibility(View.VISIBLE);
    }

    /**
     * Insets the photo by an eighth of the view size on every side and shifts the display matrix
     * back by the same amount. Example: an 800x1200 view gives dx=100 and dy=150, padding of
     * 100/150/100/150 and a translation of (-100,-150). Before layout the size is 0, which gives
     * no inset.
     */
    private void centerPhoto() {
        int dx = mPhotoView.getWidth() / 8;
        int dy = mPhotoView.getHeight() / 8;
        mPhotoView.setMinimumScale(0.75f);
        mPhotoView.setPadding(dx, dy, dx, dy);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-dx, -dy);
        mPhotoView.setDisplayMatrix(matrix);
    }

    /**
     * Puts the page back into its pre-scan state: scanning is cleared, the three overlays are
     * reset, and the icons are scaled back to full size and made clickable. handleBackPressed also
     * uses it to cancel a running scan.
     */
    private void resetState() {
        scanning = false;
        mMaskView.reset();
        mAnalyzeView.reset();
        mKeyPointView.reset();
        ViewCollections.run(mIconViews, (view, index) -> restoreIcon(view, index));
    }

    private static void restoreIcon(View view, int index) {
        view.animate().scaleX(1).scaleY(1).start();
        view.setClickable(true);
    }

    public void startAnalysis() {
        // A second call while a scan is running is ignored.
        if (scanning) {
            return;
        }
        mTvTips.setVisibility(View.GONE);
        scanning = true;
        // The scan rect and the wave start only after the mask animation calls back. Meanwhile the
        // icons shrink to zero and stop taking clicks, so the photo can't be changed mid-scan.
        mMaskView.animateMask(() -> runAnalysisAnimation());
        ViewCollections.run(mIconViews, (view, index) -> shrinkIcon(view, index));
        scanStartTime = System.currentTimeMillis();
    }

    private void runAnalysisAnimation() {
        mAnalyzeView.setAlpha(1);
        mAnalyzeView.startScan();
        startWaveAnimation();
    }

    private static void shrinkIcon(View view, int index) {
        view.animate().scaleX(0).scaleY(0).start();
        view.setClickable(false);
    }

    public void onScanResult(ReadingResult.FaceInfo faceInfo) {
        // Keep the scan animation running for at least three seconds.
        long diffTime = System.currentTimeMillis() - scanStartTime;
        // Example: a result that arrives 1200 ms after the start waits another 1800 ms. One that
        // arrives after 4000 ms gives a negative remainder, which is clamped to 0, so it runs at
        // once.
        long delay = Math.max(0, 3000 - diffTime);
        RxUtils.runDelayed(delay, () -> showKeyPoints(faceInfo));
    }

    private void showKeyPoints(ReadingResult.FaceInfo faceInfo) {
        // Skipped if the scan was cancelled during the wait. Otherwise the scan rect is stopped,
        // and finishAnalysis runs once the key points have been drawn.
        if (scanning) {
            mAnalyzeView.finishAnalysis();
            mKeyPointView.drawKeyPoints(faceInfo, () -> finishAnalysis());
        }
    }

    private void finishAnalysis() {
        // Checked again because a back press can cancel the scan while the key points are still
        // animating.
        if (scanning) {
            activity.onScanComplete();
        }
    }

    @OnClick
    void onCancel(View view) {
        ViewCollections.run(view, clickAction);
        activity.onBackPressed();
    }

    @OnClick
    void onAdjustDone(View view) {
        ViewCollections.run(view, clickAction);
        Drawable drawable = mPhotoView.getDrawable();
        Matrix matrix = mPhotoView.getDisplayMatrix();
        // Renders the drawable through the current display matrix, clipped to the mask's rect. The
        // result is saved under the cache file named by the "photo_name" argument, and nothing is
        // saved if drawToBitmap returns null.
        Bitmap bitmap = BitmapUtils.drawToBitmap(drawable, mMaskView.getClipRect(), matrix);
        String photoName = Objects.requireNonNull(getArguments()).getString("photo_name");
        if (bitmap != null) {
            activity.saveImage(bitmap, FileUtils.cacheFile(photoName));
        }
    }

    // Repeats itself until scanning stops.
    private void startWaveAnimation() {
        if (!scanning) {
            return;
        }
        // Each pass resets the wave to full opacity at scale 1, then fades it out while doubling
        // its size over 800 ms. The end action starts the next pass, and the check above ends the
        // loop once scanning is cleared.
        mWaveView.setAlpha(1);
        mWaveView.setScaleX(1);
        mWaveView.setScaleY(1);
        mWaveView.animate().alpha(0).scaleX(2).scaleY(2)
                .setDuration(800)
                .withEndAction(() -> startWaveAnimation())
                .start();
    }

    @OnClick
    void onPhotoRotation() {
        // Each tap adds another 90 degrees to the current rotation.
        mPhotoView.setRotationBy(90);
        StatisticUploader.uploadBehavior("rotation_photo", activity.getName(), pageIndex);
    }

    @Override
    public boolean handleBackPressed() {
        // While a scan is running, back cancels it and returns true so the activity stays on this
        // page. Otherwise the close is recorded and false lets the activity move back a page.
        if (scanning) {
            resetState();
            return true;
        }
        if (activity != null) {
            StatisticUploader.uploadBehavior("close_adjust_page", activity.getName(), pageIndex);
        }
        return false;
    }
}
