/*
 * Runs the palm scan as three pager pages: photo capture, analysis, then result. A captured bitmap
 * arrives through setBitmap, which moves the pager from the capture page to the analysis page and
 * also hands the same photo to the result page. The analysis page then calls showResult to move
 * forward, or showTakePhotoTips to go back to capture. Both fragments reach the same palm view
 * model through obtainViewModel.
 */
package app.dalvavik.signs.ui.scan.hand;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.lifecycle.ViewModelProviders;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.engine.photo.PalmScanViewModel;
import app.dalvavik.signs.engine.photo.ScanCountViewModel;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;

import java.io.File;
import java.util.List;

public class HandActivity extends BaseScanActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, HandActivity.class));
    }

    /**
     * Page order matters: onActivityResult and showTakePhotoTips use the fixed indexes 1 and 0,
     * and setBitmap and showResult look one page past the current one.
     */
    @Override
    protected void setFragments(List fragments) {
        fragments.add(TakeHandPhotoFragment.newFirstInstance(getString(R.string.hand_title)));
        fragments.add(HandAnalyzingFragment.newInstance());
        fragments.add(HandResultFragment.newInstance());
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected ScanCountViewModel createEngine() {
        return obtainViewModel();
    }

    /**
     * ViewModelProviders.of(this) scopes the model to this activity, so the fragments calling this
     * method share one instance and see the same scan results.
     */
    protected PalmScanViewModel obtainViewModel() {
        return ViewModelProviders.of(this).get(PalmScanViewModel.class);
    }

    @Override
    public void saveImage(Bitmap bitmap, File file) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the analysis page at index 1, whatever the request code.
        pagerAdapter.getFragmentAt(1).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Trace from page 0: page 1 is the analysis fragment, so it gets the photo and the pager
        // jumps to 1 without animation. The second lookup then reads page 2, the result fragment,
        // which gets the same bitmap.
        BaseFragment fragment = pagerAdapter.getFragmentAt(mViewPager.getCurrentItem() + 1);
        if (fragment instanceof HandAnalyzingFragment) {
            ((HandAnalyzingFragment) fragment).setPhoto(bitmap);
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
        }

        fragment = pagerAdapter.getFragmentAt(mViewPager.getCurrentItem() + 1);
        if (fragment instanceof HandResultFragment) {
            ((HandResultFragment) fragment).setPhoto(bitmap);
        }
    }

    /**
     * Called from the analysis page, so the next page is the result fragment; listMode chooses
     * which list that page shows.
     */
    public void showResult(boolean listMode) {
        BaseFragment fragment = pagerAdapter.getFragmentAt(mViewPager.getCurrentItem() + 1);
        if (fragment instanceof HandResultFragment) {
            ((HandResultFragment) fragment).setListMode(listMode);
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
        }
    }

    public void showTakePhotoTips() {
        BaseFragment fragment = pagerAdapter.getFragmentAt(0);
        if (fragment instanceof TakeHandPhotoFragment) {
            ((TakeHandPhotoFragment) fragment).animateTipsWave();
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onScanComplete() {

    }

    /**
     * The photo count comes from the palm value in AbConfig.
     */
    @Override
    public int getPhotoCount() {
        return AbConfig.getInstance().getPalmConfig();
    }

    /**
     * This name is passed to recordScan and to the purchase dialog.
     */
    @Override
    public String getName() {
        return "palm";
    }
}
