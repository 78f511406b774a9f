/*
 * Hosts the comic flow as a two-page pager, with a photo page titled from R.string.comic_title
 * followed by a filter page. When a bitmap arrives, setBitmap hands it to the page one position
 * ahead and moves the pager there without animation. The engine comes from
 * ScanCountViewModel.from, the photo count from AbConfig's emoji setting, and "emoji" is the name
 * used in its event reports.
 */
package app.dalvavik.signs.ui.scan.comic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.engine.photo.ScanCountViewModel;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;

import com.b.a.c.StatisticUploader;

import java.io.File;
import java.util.List;

public class ComicActivity extends BaseScanActivity<ScanCountViewModel> {

    public static void start(Context context) {
        Intent intent = new Intent(context, ComicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected ScanCountViewModel createEngine() {
        return ScanCountViewModel.from(this);
    }

    @Override
    public void onScanComplete() {

    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // The filter page is expected directly after the current one. For example, from item 0 it
        // looks up item 1, and if that is not a ComicFilterFragment nothing happens.
        BaseFragment fragment = pagerAdapter.getFragmentAt(mViewPager.getCurrentItem() + 1);
        if (fragment instanceof ComicFilterFragment) {
            ((ComicFilterFragment) fragment).applyImage(bitmap);
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
        }

    }

    @Override
    public void saveImage(Bitmap bitmap, File file) {

    }

    @Override
    public void onBackPressed() {
        if (mViewPager.getCurrentItem() == 0) {
            // The close event is sent only when backing out from the first page.
            StatisticUploader.uploadBehavior("close_camera_page", getName(), "first");
        }
        super.onBackPressed();
    }

    @Override
    public int getPhotoCount() {
        return AbConfig.getInstance().getEmojiConfig();
    }

    @Override
    protected void setFragments(List<BaseFragment> fragments) {
        // Order matters: index 0 is the photo page and index 1 the filter page, which setBitmap
        // relies on.
        fragments.add(ComicPhotoFragment.newInstance(getString(R.string.comic_title)));
        fragments.add(ComicFilterFragment.newInstance());
    }

    @Override
    public String getName() {
        return "emoji";
    }
}
