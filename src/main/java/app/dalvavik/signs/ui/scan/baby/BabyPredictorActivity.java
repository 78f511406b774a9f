/*
 * Drives the baby-prediction flow as six pager pages: dad capture and adjust, mom capture and
 * adjust, the scan animation, then the result. Each saved photo advances the pager, except after
 * the mom photo on page 3. There a BabyInfoFragment sheet collects ethnicity and gender before
 * generation starts in BabyViewModel. Generated face lists come back through getScanResults() into
 * the scan page, and its completion calls onScanComplete() to jump to the result page.
 */
package app.dalvavik.signs.ui.scan.baby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import app.dalvavik.signs.R;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.engine.photo.BabyViewModel;
import app.dalvavik.signs.engine.photo.ScanCountViewModel;
import app.dalvavik.signs.ui.scan.base.AdjustPhotoFragment;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.ui.scan.base.TakePhotoFragment;
import app.dalvavik.signs.util.BitmapUtils;
import app.dalvavik.signs.util.ListUtils;

import com.b.a.c.StatisticUploader;

import java.io.File;
import java.util.List;

public class BabyPredictorActivity extends BaseScanActivity {
    @Override
    protected ScanCountViewModel createEngine() {
        return createBabyEngine();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BabyPredictorActivity.class));
    }

    protected BabyViewModel createBabyEngine() {
        return BabyViewModel.of(this);
    }

    @Override
    protected void initViews() {
        ((BabyViewModel) engine).getScanResults().observe(this, this::handleFaces);
    }

    /**
     * An empty or missing face list ends the flow with the scan-failure screen. Otherwise the
     * faces go to page 4, and that cast depends on setFragments adding BabyScanFragment fifth.
     */
    private void handleFaces(List faces) {
        if (ListUtils.isEmpty(faces)) {
            showScanFail();
        } else {
            // start animation
            ((BabyScanFragment) pagerAdapter.getItem(4)).showFaces(faces);
        }
    }

    @Override
    protected void setFragments(List fragments) {
        fragments.add(TakePhotoFragment.newInstanceWithTitle(getString(R.string.dad), "first"));
        fragments.add(AdjustPhotoFragment.newInstanceWithIndex("baby_dad.jpg", "first"));
        fragments.add(TakePhotoFragment.newInstanceWithTitle(getString(R.string.mom), "second"));
        fragments.add(AdjustPhotoFragment.newInstanceWithIndex("baby_mom.jpg", "second"));
        fragments.add(BabyScanFragment.newInstance());
        fragments.add(BabyResultFragment.newInstance());
    }

    @Override
    public void saveImage(Bitmap bitmap, File saveFile) {
        BitmapUtils.saveJpegUnderLimit(bitmap, saveFile);
        // Page 3 is the mom adjust page, so the second saved photo opens the info sheet instead of
        // moving on. Earlier saves just advance.
        if (mViewPager.getCurrentItem() == 3) {
            BabyInfoFragment.show(getSupportFragmentManager(), (ethnicityIndex, gender) -> onInfoConfirmed(ethnicityIndex, gender));
            StatisticUploader.uploadBehavior("information_show", getName());
        } else {
            goNextPage();
        }
    }

    private void onInfoConfirmed(int ethnicityIndex, int gender) {
        // BabyInfoFragment reports -1 for anything left unchosen or cleared by its close button. A
        // negative value therefore means the sheet was cancelled, and the flow stays on page 3.
        if (ethnicityIndex < 0 || gender < 0) {
            // cancel
            StatisticUploader.uploadBehavior("close_information_show", getName());
        } else {
            ((BabyViewModel) engine).recordScan(getName());
            ((BabyScanFragment) pagerAdapter.getItem(4)).resetImages();
            ((BabyResultFragment) pagerAdapter.getItem(5)).showParentImages();
            // Pages 4 and 5 are primed with the saved parent photos before the pager advances and
            // generation starts.
            goNextPage();
            // canScan() picks between full generation and generateBabyStep1. In the second case,
            // BabyResultFragment runs generateBabyStep2 later, once isVip() holds.
            if (canScan()) {
                ((BabyViewModel) engine).generateBabyFace(ethnicityIndex, gender);
            } else {
                ((BabyViewModel) engine).generateBabyStep1(ethnicityIndex, gender);
            }
            StatisticUploader.uploadBehavior("information_ready", getName());
        }
    }


    @Override
    public void onScanComplete() {
        mViewPager.setCurrentItem(5);
        StatisticUploader.uploadBehavior(canScan() ? "enter_result_page" : "enter_get_result_page", getName());
    }

    @Override
    public int getPhotoCount() {
        return AbConfig.getInstance().getBabyConfig();
    }

    @Override
    public String getName() {
        return "baby_predictor";
    }
}
