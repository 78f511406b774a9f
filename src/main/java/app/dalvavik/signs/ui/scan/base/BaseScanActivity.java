/*
 * Base for the scan screens: a non-swipeable ViewPager holds the subclass's list of pages, and
 * this class moves between them and routes results. A photo from the camera or the gallery goes to
 * setBitmap, which passes it to the AdjustPhotoFragment on the next page and shows that page. A
 * back press goes to the current page first; popToCameraPage, goPrevPage and goFirstPage move
 * backwards. Subclasses supply the engine, the pages, the photo count, the name used in statistics
 * and quota checks, image saving and the scan-complete step. Permission prompts and their results
 * go through ScanPermissions.
 */
package app.dalvavik.signs.ui.scan.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.common.BaseConfirmDialog;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.engine.billing.BillingManager;
import app.dalvavik.signs.engine.photo.ScanCountViewModel;
import app.dalvavik.signs.util.BitmapUtils;
import app.dalvavik.signs.util.CrashReporter;
import app.dalvavik.signs.util.ListUtils;
import app.dalvavik.signs.widget.NoScrollViewPager;

import butterknife.BindView;

import com.b.a.c.StatisticUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

public abstract class BaseScanActivity<T extends ScanCountViewModel> extends BaseActivity implements CancelAdapt {
    @BindView(R.id.scan_container)
    protected NoScrollViewPager mViewPager;
    /**
     * Set by markCameraReady. TakePhotoFragment starts the camera only while this is true.
     */
    boolean cameraReady;
    protected T engine;
    /**
     * Built during construction, before onViewReady fills fragments; the adapter reads that list
     * on each call.
     */
    protected ScanPagerAdapter pagerAdapter = new ScanPagerAdapter();

    private List<BaseFragment> fragments;

    /**
     * Request code of the last gallery pick. onActivityResult treats a result as a picked image
     * only when its code matches this one.
     */
    private int requestCode;

    /**
     * Keeps a second scan-fail dialog from opening while one is showing; cleared when the dialog
     * is confirmed.
     */
    private boolean scanFailed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    protected abstract void initViews();

    @Override
    protected void onViewReady() {
        // The engine and the page list are set up before the adapter is attached. The offscreen
        // limit equals the page count, so every page is kept alive while the user moves between
        // pages.
        engine = createEngine();
        setFragments(fragments = new ArrayList<>());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        initViews();
        ScanPermissions.requestCameraPermission(this);
        // If the scan limit is already reached, a dialog is shown, and confirming it closes the
        // activity.
        if(engine.isScanLimitReached(getName())) {
            BaseConfirmDialog.show(getSupportFragmentManager(), R.string.more_than_max_count, this::finish);
        }
    }

    protected abstract T createEngine();

    protected abstract void setFragments(List<BaseFragment> fragments);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ScanPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    void markCameraReady() {
        cameraReady = true;
    }

    void openGallery(int index) {
        // The index serves as the request code and is remembered so that onActivityResult can
        // match it. A failure to start the picker is reported rather than thrown.
        requestCode = index;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, index);
        } catch (Exception e) {
            CrashReporter.reportCrashAsync(e);
        }
    }

    public void onImageReady(Bitmap bitmap, String photoName) {
        // Saving first goes through the write-storage permission request; the bitmap and name are
        // passed along with it.
        ScanPermissions.requestWriteStorage(this, bitmap, photoName);
    }

    public abstract void saveImage(Bitmap bitmap, File file);

    public void saveToGallery(Bitmap bitmap, String name) {
        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, name, name);
        Toast.makeText(this, getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
    }

    void onCameraDenied() {
        BaseConfirmDialog.show(getSupportFragmentManager(), R.string.permission_camera_denied, this::finish);
    }

    void onReadDenied() {
        BaseConfirmDialog.show(getSupportFragmentManager(), R.string.permission_read_denied, null);
    }

    void onStorageDenied() {
        BaseConfirmDialog.show(getSupportFragmentManager(), R.string.permission_read_denied, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to BillingManager first and only then checked for a gallery
        // pick.
        BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                setBitmap(BitmapUtils.decodeUri(data.getData()));
                StatisticUploader.uploadBehavior("finish_take_photo", getName());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the first page, back leaves the activity. On other pages the current fragment may
        // consume it, and if it doesn't, the pager moves back one page.
        if (mViewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else if (!pagerAdapter.currentFragment().handleBackPressed()) {
            goPrevPage();
        }
    }

    public boolean popToCameraPage() {
        // Searches backwards from the page before the current one for the nearest
        // TakePhotoFragment and jumps to it without animation. Returns false if no such page comes
        // before the current one, for example on page 0.
        for (int i = mViewPager.getCurrentItem() - 1; i >= 0; i--) {
            if (pagerAdapter.getFragmentAt(i) instanceof TakePhotoFragment) {
                mViewPager.setCurrentItem(i, false);
                return true;
            }
        }
        return false;
    }

    public void setBitmap(Bitmap bitmap) {
        // The target is the page after the current one. If that position holds no
        // AdjustPhotoFragment, the bitmap is dropped and the pager stays where it is. Example:
        // from page 0, a camera photo goes to page 1 and the pager then shows page 1.
        BaseFragment fragment = pagerAdapter.getFragmentAt(mViewPager.getCurrentItem() + 1);
        if (!(fragment instanceof AdjustPhotoFragment)) {
            return;
        }
        ((AdjustPhotoFragment) fragment).setBitmap(bitmap);
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
    }

    public void goPrevPage() {
        int pos = mViewPager.getCurrentItem();
        // Clamped at 0, so calling this on the first page leaves the pager there.
        mViewPager.setCurrentItem(Math.max(pos - 1, 0), false);
    }

    public void goFirstPage() {
        mViewPager.setCurrentItem(0, false);
    }

    public void goNextPage() {
        int pos = mViewPager.getCurrentItem();
        // Clamped to the last index. Example: with 3 pages, a call on page 2 stays on page 2.
        mViewPager.setCurrentItem(Math.min(pos + 1, pagerAdapter.getCount() - 1), false);
    }

    public void showScanFail() {
        if (scanFailed) {
            return;
        }
        scanFailed = true;
        // Confirming the dialog clears the flag, returns to the first page and records the
        // failure.
        BaseConfirmDialog.show(getSupportFragmentManager(), R.string.scan_fail, () -> resetScanFail());
    }

    private void resetScanFail() {
        scanFailed = false;
        mViewPager.setCurrentItem(0, false);
        StatisticUploader.uploadBehavior("scan_fail", getName());
    }

    public boolean canScan() {
        int photoCount = getPhotoCount();
        // VIP users can always scan. Everyone else is checked against the engine's quota for this
        // screen's name and photo count.
        if (VipManager.isVip()) {
            return true;
        }
        return engine.hasScanQuota(getName(), photoCount);
    }

    public abstract int getPhotoCount();

    public abstract String getName();

    public abstract void onScanComplete();

    /**
     * Pages come straight from the activity's fragments list, so getItem returns those same
     * instances instead of creating new ones.
     */
    public class ScanPagerAdapter extends FragmentPagerAdapter {
        ScanPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentAt(position);
        }

        public BaseFragment getFragmentAt(int position) {
            return ListUtils.get(fragments, position);
        }

        @Override
        public int getCount() {
            return ListUtils.size(fragments);
        }

        BaseFragment currentFragment() {
            return getFragmentAt(mViewPager.getCurrentItem());
        }

        public BaseFragment lastFragment() {
            return getFragmentAt(getCount() - 1);
        }
    }
}
