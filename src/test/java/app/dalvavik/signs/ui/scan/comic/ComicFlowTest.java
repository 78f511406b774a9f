/*
 * Drives the comic filter screen from its home card: a photo from the gallery or the camera, style
 * taps on the filter page, purchase offers for locked styles, saving to the gallery, and closing
 * through the rating dialog. openFromHome sets up a fresh US install at VIP level 1, reports
 * OpenGL ES 2 so GPUImageView inflates, and grants camera and read storage up front, so only the
 * save's write request has to be answered. shown() sums up the filter page in one string: the
 * filter class names, the selected position, and whether the overlay and the save icon are
 * visible. Each step then takes a single assertEquals. close clears any leftover interrupt before
 * it destroys the activity.
 */
package app.dalvavik.signs.ui.scan.comic;

import static app.dalvavik.signs.ui.scan.ScanFlows.click;
import static app.dalvavik.signs.ui.scan.ScanFlows.currentPage;
import static app.dalvavik.signs.ui.scan.ScanFlows.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.ui.ScreenRuns;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.purchase.ComicPurchaseDialog;
import app.dalvavik.signs.ui.scan.ScanFlows;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.util.DisplayUtils;
import app.dalvavik.signs.util.PrefsHelper;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

@RunWith(RobolectricTestRunner.class)
public class ComicFlowTest {
    /**
     * The application supplies the system services, the permission grants and the strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ComicActivity comic;

    /** The comic card on a fresh install whose config shows it with one free try a day. */
    @Before
    public void openFromHome() {
        ScanFlows.start();
        // The style list lays out on frames; this flow runs no endless animation.
        ShadowChoreographer.setPaused(false);
        ScreenRuns.freshInstall("US");
        VipManager.getInstance().setVipLevel1();
        PrefsHelper.getUserPrefs().putInt("emoji", 1);
        // GPUImageView inflates only where OpenGL ES 2 is reported.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // Granting these before the screen opens keeps openFromHome and the photo steps from
        // stopping on a request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        comic = ScanFlows.openFromHome(5);
    }

    @After
    public void close() {
        // A save test that fails must not leave the main thread interrupted: the GL view's
        // detach waits for its thread.
        Thread.interrupted();
        ScanFlows.close(comic);
        VipManager.getInstance().setVipLevel1();
    }

    private View filterPage() {
        // The helpers fail here at once if the flow is not on the filter page.
        assertEquals(1, page(comic));
        return currentPage(comic);
    }

    private void tapStyle(int position) {
        RecyclerView list = filterPage().findViewById(R.id.rv_filters);
        list.scrollToPosition(position);
        // Idling the main looper after the scroll binds the target row. Without it,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The shown style's filters, by class name; the selected thumbnail; overlay and save shown. */
    private String shown() {
        View page = filterPage();
        List<String> names = new ArrayList<>();
        GPUImageView gpu = page.findViewById(R.id.iv_gpu);
        // The view's filter is cast to a group. Its member filters are listed by simple class name
        // in their order.
        for (GPUImageFilter f : ((GPUImageFilterGroup) gpu.getFilter()).getFilters()) {
            names.add(f.getClass().getSimpleName());
        }
        RecyclerView list = page.findViewById(R.id.rv_filters);
        int selected = -1;
        // Only attached children are checked, and the last one whose iv_Bg is visible wins. If
        // none shows it, the result stays -1.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_Bg).getVisibility() == View.VISIBLE) {
                selected = list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        // The free first style gives "[GPUImageFilter] 0 overlay=false save=true".
        return names + " " + selected + " overlay=" + visible(page, R.id.fl_vip_overlay)
                + " save=" + visible(page, R.id.iv_save);
    }

    private static boolean visible(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Fragment dialog(String tag) {
        return comic.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void galleryPhotoFillsScreenWidthAndLockedStylesOfferPurchaseUntilVip() {
        ScanFlows.pickFromGallery(comic, ScanFlows.facePhoto("comic.jpg", 160, 240));
        GPUImageView gpu = filterPage().findViewById(R.id.iv_gpu);
        // The height is the screen width scaled by 240/160, multiplied before the integer
        // division. On a 1080 px wide screen that is 1080*240/160 = 1620.
        assertEquals(DisplayUtils.getScreenWidth() * 240 / 160, gpu.getLayoutParams().height);
        assertEquals("[GPUImageFilter] 0 overlay=false save=true", shown());

        // Style 4 is locked. The preview still applies its filters but covers them with the
        // overlay, hides save, and opens the purchase offer by itself.
        tapStyle(4);
        assertEquals("[GrainFilter, ToneAdjustFilter, SketchFilter, GrainSketchFilter, ContrastFilter,"
                + " GPUImageGaussianBlurFilter] 4 overlay=true save=false", shown());
        ComicPurchaseDialog offer = (ComicPurchaseDialog) dialog("PurchaseDialog");
        offer.dismiss();
        tapStyle(2);
        // A second locked style after the dismissal opens no offer. Only tv_get_result opens it
        // again.
        assertNull("offered once by itself", dialog("PurchaseDialog"));
        click(filterPage().findViewById(R.id.tv_get_result));
        assertTrue(dialog("PurchaseDialog") instanceof ComicPurchaseDialog);

        // What a verified purchase of the yearly plan sets.
        VipManager.getInstance().setVipLevel4();
        // With VIP, the selected style 2 shows with no overlay and with save.
        assertEquals("[GPUImageFilter] 2 overlay=false save=true", shown());
    }

    @Test
    public void retakenCameraPhotoStartsOnTheFreeStyle() {
        ScanFlows.takePicture(comic);
        ScanFlows.untilPage(comic, 1, 5);
        // Style 3 is locked, so picking it opens an offer, which is dismissed before going back.
        tapStyle(3);
        assertEquals("[GPUImageFilter, GPUImageGaussianBlurFilter] 3 overlay=true save=false", shown());
        ((ComicPurchaseDialog) dialog("PurchaseDialog")).dismiss();

        // Back returns to the camera page. A new picture starts over on style 0, not the style 3
        // picked before.
        comic.onBackPressed();
        assertEquals(0, page(comic));
        ScanFlows.takePicture(comic);
        ScanFlows.untilPage(comic, 1, 5);
        assertEquals("[GPUImageFilter] 0 overlay=false save=true", shown());
    }

    @Test
    public void saveAsksForStorageThenWritesToTheGallery() {
        ScanFlows.pickFromGallery(comic, ScanFlows.facePhoto("comic.jpg", 160, 240));
        // capture() waits for GPUImage's GL thread, which does not run here: an interrupted wait
        // is the save's error path.
        Thread.currentThread().interrupt();
        // The flag is set before the tap. assertFalse then shows that the save used the flag up on
        // its way to the error toast.
        click(filterPage().findViewById(R.id.iv_save));
        assertFalse(Thread.interrupted());
        assertEquals("save error!", ShadowToast.getTextOfLatestToast());

        // From what capture() hands on: storage is asked for; a refusal is told and nothing saved.
        Bitmap picture = BitmapFactory.decodeFile(
                ScanFlows.facePhoto("styled.jpg", 160, 240).getPath());
        // Calling onImageReady directly asks for the write permission. The name is kept for the
        // gallery entry.
        comic.onImageReady(picture, "secret comic");
        answerStorage(false);
        // After a refusal the confirm dialog stays added and no MediaStore row is inserted.
        assertTrue(dialog("BaseConfirmDialog").isAdded());
        assertTrue(shadowOf(comic.getContentResolver()).getInsertStatements().isEmpty());

        // A second request works only because the first answer went through the activity's result
        // path.
        comic.onImageReady(picture, "secret comic");
        answerStorage(true);
        // The first inserted row carries the given name in _display_name.
        assertEquals("secret comic", shadowOf(comic.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("_display_name"));
        assertEquals(app.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Answers the permission request through the activity's own result path, as the system does,
     * so that the activity takes a second request.
     */
    private void answerStorage(boolean grant) {
        // The request is read as the next for-result intent. Its names extra must hold exactly the
        // write permission.
        Intent ask = shadowOf(comic).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals("[" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]", Arrays.toString(names));
        if (grant) {
            shadowOf(app).grantPermissions(names);
        }
        // The reply carries the same names and one result per name, and here there is one.
        shadowOf(comic).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        // The main looper is drained so the callback's dialog, insert or toast is in place before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Close: straight to the main screen, or through the rating dialog that is due first. */
    @Test
    public void closeGoesToMainThroughTheDueRatingDialog() {
        ScanFlows.takePicture(comic);
        ScanFlows.untilPage(comic, 1, 5);
        View close = filterPage().findViewById(R.id.iv_close);
        click(close);
        // With no rating due, close starts MainActivity straight away.
        assertEquals(MainActivity.class.getName(), ScreenRuns.nextStarted().getComponent().getClassName());

        // A free try left and the config naming code 2.
        PrefsHelper.getUserPrefs().putBoolean("contain_rate_2", true);
        click(close);
        assertMainAfterRating();
        // With a free try left, the rating can still show after this one.
        assertTrue(RatingHelper.canShowRatingDialog());

        // VIP: the once-only close-result rating comes first.
        VipManager.getInstance().setVipLevel4();
        click(close);
        assertMainAfterRating();
        // The VIP close-result rating shows only once, and after it no rating is offered.
        assertFalse(RatingHelper.canShowRatingDialog());
    }

    private void assertMainAfterRating() {
        // The rating dialog comes first and nothing is started yet. Closing it then starts
        // MainActivity.
        RateDialogFragment rating = (RateDialogFragment) dialog("RateDialogFragment");
        assertNull(ScreenRuns.nextStarted());
        click(rating.getView().findViewById(R.id.iv_pop_close));
        assertEquals(MainActivity.class.getName(), ScreenRuns.nextStarted().getComponent().getClassName());
    }
}
