/*
 * Shows the captured image in a GPU view with a horizontal strip of style filters, where filter 0
 * is free and any other filter needs VIP. Choosing a filter renders it, marks it selected and
 * updates an overlay that hides the save button for non-VIP users; the first such choice also
 * opens the purchase dialog once. Saving captures the filtered view and hands it to the activity.
 * Closing may show a rating dialog before returning to the main screen. VIP status is observed so
 * the current filter is reapplied after a purchase.
 */
package app.dalvavik.signs.ui.scan.comic;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.adapter.ComicFilterAdapter;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.common.ItemClickHelper;
import app.dalvavik.signs.common.MultiItem;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.filters.StyleFilters;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.purchase.ComicPurchaseDialog;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.util.DisplayUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.b.a.c.StatisticUploader;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ComicFilterFragment extends BaseFragment<BaseScanActivity> implements ItemClickHelper.OnItemClickListener {

    @BindView(R.id.iv_gpu)
    GPUImageView mGpuImageView;
    @BindView(R.id.rv_filters)
    RecyclerView mRvFilters;
    @BindView(R.id.tv_get_result)
    TextView mTvGetResult;
    @BindView(R.id.fl_vip_overlay)
    FrameLayout mVipOverlay;
    @BindView(R.id.iv_save)
    ImageView mIvSave;

    private ComicFilterAdapter filterAdapter;
    /**
     * True until the purchase dialog has been shown automatically once for this fragment instance;
     * the get-result button can still open it later.
     */
    private boolean vipPromptPending = true;

    static ComicFilterFragment newInstance() {
        return new ComicFilterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comic_filter;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        filterAdapter = new ComicFilterAdapter();
        mRvFilters.setAdapter(filterAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvFilters.setLayoutManager(layoutManager);
        ItemClickHelper helper = new ItemClickHelper(mRvFilters, filterAdapter);
        helper.setOnItemClickListener(this);
        if (!VipManager.isVip()) {
            // Observed only when the user is not VIP at creation. The lambda passes the value on,
            // but onPurchaseChanged ignores it and rereads VipManager.isVip.
            VipManager.getVipStatusLiveData().observe(this, vipStatus -> onPurchaseChanged(vipStatus));
        }
        // Starts on the free filter, so the overlay is hidden and save is visible before any image
        // arrives.
        applyFilter(0);
    }

    private void onPurchaseChanged(Integer vipStatus) {
        if (VipManager.isVip()) {
            StatisticUploader.uploadBehavior("enter_result_page", activity.getName());
            applyFilter(filterAdapter.getCurrentPosition());
        }
    }

    public void applyImage(Bitmap bitmap) {
        // Calls made before the views are bound or before initViews builds the adapter are
        // ignored, as are zero-sized bitmaps that would break the ratio below.
        if (bitmap == null || mGpuImageView == null || filterAdapter == null) {
            return;
        }
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        mGpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        mGpuImageView.setImage(bitmap);
        // Every new image resets the selection to filter 0.
        applyFilter(0);
        ViewGroup.LayoutParams params = mGpuImageView.getLayoutParams();
        // Height is scaled to fill the screen width while keeping the aspect ratio. For example, a
        // 540x720 bitmap on a 1080-wide screen gives a ratio of 2.0 and a height of 1440.
        float ratio = (float) DisplayUtils.getScreenWidth() / bitmap.getWidth();
        params.height = (int) (ratio * bitmap.getHeight());
        mGpuImageView.requestLayout();
    }

    @Override
    public void onItemClick(View view, int position, MultiItem data) {
        applyFilter(position);
    }

    private void applyFilter(int position) {
        // The adapter position is passed straight to StyleFilters as the style index, so adapter
        // order and filter order must match.
        mGpuImageView.setFilter(StyleFilters.createStyleFilter(position));
        filterAdapter.setSelectedPosition(position);
        updateVipOverlay(position);
    }

    private void updateVipOverlay(int position) {
        if (position > 0 && !VipManager.isVip()) {
            mVipOverlay.setVisibility(View.VISIBLE);
            mIvSave.setVisibility(View.GONE);
        } else {
            mVipOverlay.setVisibility(View.GONE);
            mIvSave.setVisibility(View.VISIBLE);
        }
        // The pending flag limits this automatic prompt to one time, and position 0 never triggers
        // it.
        if (vipPromptPending && position != 0 && !VipManager.isVip()) {
            showPurchaseDialog();
            vipPromptPending = false;
        }
    }

    @OnClick
    void onCloseClick() {
        handleClose();
        StatisticUploader.uploadBehavior("close_emoji_result");
    }

    @OnClick
    void onSaveClick() {
        // Reports the one-based filter index; for example, position 0 is sent as "1".
        StatisticUploader.uploadBehavior("save_picture", String.valueOf(filterAdapter.getCurrentPosition() + 1));
        try {
            // capture renders the current filtered frame and can be interrupted. In that case a
            // toast reports the failure and nothing reaches the activity.
            Bitmap result = mGpuImageView.capture();
            activity.onImageReady(result, "secret comic");
        } catch (InterruptedException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "save error!", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick
    void onGetResultClick() {
        showPurchaseDialog();
    }

    private void showPurchaseDialog() {
        ComicPurchaseDialog.show(getParentFragmentManager(), activity.getName(), false);
    }

    private void openMainScreen() {
        MainActivity.start(activity);
    }

    private void handleClose() {
        Runnable closeAction = () -> openMainScreen();
        // VIP users may get the close rating dialog if RatingHelper allows it. Otherwise, users
        // who can still scan may get the rating dialog with code 2. closeAction is handed to
        // whichever dialog appears, or run at once when neither applies.
        if (VipManager.isVip() && RatingHelper.canShowRatingDialog()) {
            RateDialogFragment.showOnClose(getParentFragmentManager(), closeAction);
        } else if (activity.canScan() && RatingHelper.canShowRating(2)) {
            RateDialogFragment.showWithCode(getParentFragmentManager(), 2, closeAction);
        } else {
            closeAction.run();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGpuImageView != null) {
            // Releases the image held by the GPU renderer when the fragment is destroyed.
            mGpuImageView.getGPUImage().deleteImage();
        }
    }

}
