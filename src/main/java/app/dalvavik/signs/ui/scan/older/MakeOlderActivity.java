/*
 * Runs the aging-photo flow across four pager pages: take photo, adjust and analyze, purchase, and
 * result. saveImage writes the photo, starts analysis on the adjust page and records the scan.
 * When canScan() is true it requests the aged face at once; otherwise it only scans and shows
 * blurred previews on the purchase and result pages. LiveData from the view model then routes face
 * results to the adjust page at index 1 and the finished file to the last page. A later change to
 * VIP status generates the face and moves to the result page. Every page index here depends on the
 * order in setFragments.
 */
package app.dalvavik.signs.ui.scan.older;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.engine.photo.OlderViewModel;
import app.dalvavik.signs.engine.photo.ScanCountViewModel;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.model.ReadingResult;
import app.dalvavik.signs.ui.scan.base.AdjustPhotoFragment;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.ui.scan.base.TakePhotoFragment;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.util.BitmapUtils;
import app.dalvavik.signs.util.ListUtils;

import com.b.a.c.StatisticUploader;

import java.io.File;
import java.util.List;

public class MakeOlderActivity extends BaseScanActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, MakeOlderActivity.class));
    }

    @Override
    protected ScanCountViewModel createEngine() {
        // Delegating to createViewModel keeps the engine field an OlderViewModel, which the casts
        // in initViews, onSubscriptionChanged and saveImage depend on.
        return createViewModel();
    }

    protected OlderViewModel createViewModel() {
        return OlderViewModel.of(this);
    }

    @Override
    protected void initViews() {
        //分析完成回调
        ((OlderViewModel) engine).getScanResults().observe(this, this::onScanResults);
        //老脸生成完成回调
        ((OlderViewModel) engine).getResultFile().observe(this, this::onResultReady);
        // Only users who are not VIP at start observe the status; onSubscriptionChanged checks
        // isVip again, so only a switch to VIP acts.
        if (!VipManager.isVip()) {
            VipManager.getVipStatusLiveData().observe(this, this::onSubscriptionChanged);
        }
    }

    private void onScanResults(List<ReadingResult.FaceInfo> faces) {
        // Results are dropped unless the adjust page at index 1 is the one showing.
        if (mViewPager.getCurrentItem() != 1) return;
        // Results are also dropped when that page is no longer in its scanning state, so a late
        // result does not act on an idle page.
        if (pagerAdapter.getFragmentAt(mViewPager.getCurrentItem()) instanceof AdjustPhotoFragment
                && !((AdjustPhotoFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem())).scanning) {
            return;
        }
        // An empty list counts as a failed scan; otherwise only the first face found is passed to
        // the adjust page.
        if (ListUtils.isEmpty(faces)) {
            showScanFail();
        } else {
            ((AdjustPhotoFragment) pagerAdapter.getFragmentAt(1)).onScanResult(
                    faces.get(0));
        }
    }

    private void onResultReady(File file) {
        // A null file is how the view model reports failed generation.
        if (file == null) {
            showScanFail();
        } else {
            ((OlderResultFragment) pagerAdapter.lastFragment()).showResult(
                    file);
        }
    }

    private void onSubscriptionChanged(Integer vipStatus) {
        // Once VIP, the face is generated with false, where saveImage passes true. The result-page
        // entry is logged, then the user goes to page 3. When RatingHelper allows code 4, the
        // rating dialog is shown first, with goToResultPage as its callback.
        if (VipManager.isVip()) {
            ((OlderViewModel) engine).generateOlderFace(false);
            StatisticUploader.uploadBehavior(
                    "enter_result_page", getName());
            if (RatingHelper.canShowRating(4)) {
                RateDialogFragment.showWithCode(getSupportFragmentManager(), 4, this::goToResultPage);
            } else {
                goToResultPage();
            }
        }
    }

    private void goToResultPage() {
        // Index 3 is OlderResultFragment, the fourth page added in setFragments.
        mViewPager.setCurrentItem(3);
    }

    @Override
    protected void setFragments(List fragments) {
        // The order sets the indexes used throughout: 0 take photo, 1 adjust, 2 purchase, 3
        // result. The adjust page gets "older.jpg", the same cache name
        // OlderResultFragment.showResult loads as the original photo.
        fragments.add(TakePhotoFragment.newInstance());
        fragments.add(AdjustPhotoFragment.newInstance("older.jpg"));
        fragments.add(OlderPurchaseFragment.newInstance());
        fragments.add(OlderResultFragment.newInstance());
    }

    @Override
    public void saveImage(Bitmap bitmap, File file) {
        // The JPEG is written first because scan(file) and both blurred previews below read that
        // file.
        BitmapUtils.saveJpegUnderLimit(bitmap, file);
        ((AdjustPhotoFragment) pagerAdapter.getFragmentAt(1)).startAnalysis();
        ((OlderViewModel) engine).recordScan(getName());
        // With scans allowed, the aged face is requested directly. Without them, the photo is only
        // scanned, and blurred copies fill the purchase page and the result page's loading state.
        if (canScan()) {
            ((OlderViewModel) engine).generateOlderFace(true);
        } else {
            ((OlderViewModel) engine).scan(file);
            ((OlderPurchaseFragment) pagerAdapter.getFragmentAt(2)).showBlurredImage(file);
            //显示模糊的照片
            ((OlderResultFragment) pagerAdapter.lastFragment()).showLoadingBlur(file);
        }
    }

    @Override
    public void onScanComplete() {
        // The same canScan() test as in saveImage picks the page: 3 shows the result, and 2 shows
        // the purchase page and logs two events.
        if (canScan()) {
            mViewPager.setCurrentItem(3);
            StatisticUploader.uploadBehavior("enter_result_page", getName());
        } else {
            mViewPager.setCurrentItem(2);
            StatisticUploader.uploadBehavior("enter_get_result_page", getName());
            StatisticUploader.uploadBehavior("subscribe_show", getName());
        }
    }

    @Override
    public String getName() {
        // This name tags every analytics event and the scan record in this flow.
        return "aging_camera";
    }

    @Override
    public int getPhotoCount() {
        // The photo count comes from AbConfig instead of a fixed value.
        return AbConfig.getInstance().getOldConfig();
    }
}
