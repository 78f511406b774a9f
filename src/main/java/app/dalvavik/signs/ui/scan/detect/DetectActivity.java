/*
 * Runs a three-page face-scan flow of capture, adjust and result pages. Saving a photo writes a
 * JPEG and then opens a personal-info dialog. Only when the dialog returns both a nickname and a
 * birthday does the activity start analysis, scan the saved file, record the scan and pass the
 * inputs to the result page. Scan results arrive through the engine's LiveData observed in
 * initViews. onScanComplete then switches to the result page, and behavior events are tagged with
 * the name "future_teller".
 */
package app.dalvavik.signs.ui.scan.detect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.util.ListUtils;
import app.dalvavik.signs.util.BitmapUtils;
import app.dalvavik.signs.engine.photo.ScanCountViewModel;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.ui.scan.base.AdjustPhotoFragment;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import app.dalvavik.signs.ui.scan.base.TakePhotoFragment;

import com.b.a.c.StatisticUploader;

import java.io.File;
import java.util.List;

public class DetectActivity extends BaseScanActivity<ScanCountViewModel> {
    public static void launch(Context context) {
        Intent starter = new Intent(context, DetectActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected ScanCountViewModel createEngine() {
        return ScanCountViewModel.from(this);
    }

    @Override
    protected void initViews() {
        // The observer is tied to this activity's lifecycle. A list that ListUtils.isEmpty treats
        // as empty shows the failure state. Otherwise only the first entry is used, so with three
        // results only index 0 reaches the adjust page.
        engine.getScanResults().observe(this, faceInfoList -> {
            if (ListUtils.isEmpty(faceInfoList)) {
                showScanFail();
            } else {
                // This cast holds only because setFragments puts AdjustPhotoFragment at index 1.
                AdjustPhotoFragment fragment = (AdjustPhotoFragment) pagerAdapter.getFragmentAt(1);
                fragment.onScanResult(faceInfoList.get(0));
            }
        });
    }

    @Override
    protected void setFragments(List<BaseFragment> fragments) {
        // Page order matters. Index 1 is read by getFragmentAt(1), index 2 is opened by
        // setCurrentItem(2), and the result page must be added last for lastFragment.
        fragments.add(TakePhotoFragment.newInstance());
        fragments.add(AdjustPhotoFragment.newInstance("detect.jpg"));
        fragments.add(DetectResultFragment.newInstance());
    }

    @Override
    public void saveImage(Bitmap photo, final File scanFile) {
        // The JPEG is written before the dialog opens, so scanFile already exists when engine.scan
        // runs in the callback.
        BitmapUtils.saveJpegUnderLimit(photo, scanFile);
        // The callback runs when the dialog is dismissed, not when it is shown.
        PersonalInfoFragment.show(getSupportFragmentManager(), (nickname, birthday) -> {
            // Empty values mean the dialog was closed without finishing the input
            if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(birthday)) {
                StatisticUploader.uploadBehavior("close_information_show", getName());
            } else {
                ((AdjustPhotoFragment) pagerAdapter.getFragmentAt(1)).startAnalysis();
                // startAnalysis runs on the adjust page first, so it updates before the engine's
                // result arrives through the observer.
                engine.scan(scanFile);
                engine.recordScan(getName());
                ((DetectResultFragment) pagerAdapter.lastFragment()).setResultData(nickname, birthday);
                StatisticUploader.uploadBehavior("information_ready", getName());
            }

        });
        // This event is sent as soon as the dialog is requested, before the user enters anything.
        StatisticUploader.uploadBehavior("information_show", getName());
    }

    @Override
    public void onScanComplete() {
        mViewPager.setCurrentItem(2);
        // canScan picks the event: true logs the open result page, false logs the page that asks
        // the user to get the result.
        StatisticUploader.uploadBehavior(canScan() ? "enter_result_page" : "enter_get_result_page", getName());
    }

    @Override
    public int getPhotoCount() {
        return AbConfig.getInstance().getFaceConfig();
    }

    @Override
    public String getName() {
        return "future_teller";
    }
}
