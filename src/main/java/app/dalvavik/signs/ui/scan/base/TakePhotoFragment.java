/*
 * Camera page: shows a live CameraView preview, takes a picture or opens the gallery, and hands
 * the resulting bitmap to BaseScanActivity.setBitmap, which moves on to the adjust page. The
 * capture and lens-switch icons stay unclickable from initViews until the camera reports that it
 * is open. The camera starts when the page becomes visible, and only after the activity has marked
 * it ready; it stops when the page is hidden, and camera errors are reported instead of thrown.
 * Taps are recorded through StatisticUploader together with the page index from the arguments.
 */
package app.dalvavik.signs.ui.scan.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.util.BitmapUtils;
import app.dalvavik.signs.util.CrashReporter;
import app.dalvavik.signs.util.DisplayUtils;

import butterknife.Action;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.google.android.cameraview.CameraView;
import com.b.a.c.StatisticUploader;

import java.util.List;

public class TakePhotoFragment extends BaseFragment<BaseScanActivity> {
    /**
     * The capture and lens-switch icons, which are unclickable until the camera opens.
     */
    @BindViews({R.id.iv_take_photo, R.id.iv_camera_change})
    List<View> mIconViews;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.camera_view)
    protected CameraView mCameraView;
    @BindView(R.id.iv_select_photo)
    ImageView mIvSelectPhoto;
    private String pageIndex;
    /**
     * Set in takePhoto just before capture and read when the picture arrives.
     */
    private boolean captureFrontFacing;
    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            // Runs each time the camera opens, including a restart after the page becomes visible
            // again.
            ViewCollections.run(mIconViews, (view, index) -> enableClick(view, index));
        }

        private static void enableClick(View view, int index) {
            view.setClickable(true);
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            // The facing was read when capture was tapped, so a lens switch made before the
            // picture arrives does not apply to it.
            Bitmap bitmap = BitmapUtils.decodeOriented(data, captureFrontFacing);
            activity.setBitmap(bitmap);
            StatisticUploader.uploadBehavior("finish_take_photo", activity.getName(), pageIndex);
        }
    };
    private Action<View> clickAction = (view, index) -> disableBriefly(view, index);

    // Disables the view for a short time to ignore repeated clicks.
    private static void disableBriefly(View view, int index) {
        view.setEnabled(false);
        view.postDelayed(() -> enableView(view), 600);
    }

    private static void enableView(View view) {
        view.setEnabled(true);
    }

    public static TakePhotoFragment newInstance() {
        // Creates the page with an empty title and the page index "first".
        return newInstanceWithTitle("", "first");
    }

    public static TakePhotoFragment newInstanceWithTitle(String title, String pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("index", pageIndex);
        TakePhotoFragment fragment = new TakePhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static void disableClick(View view, int index) {
        view.setClickable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_take_photo;
    }

    @Override
    protected void initViews(View view) {
        // The icons start unclickable so that nothing is captured before onCameraOpened enables
        // them.
        ViewCollections.run(mIconViews, (icon, index) -> disableClick(icon, index));
        mCameraView.addCallback(cameraCallback);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIvBack.getLayoutParams();
        // Moves the back icon down by the status bar height.
        lp.topMargin = DisplayUtils.getStatusBarHeight();
        String title = getArguments().getString("title");
        mTvTitle.setText(title);
        pageIndex = getArguments().getString("index");
    }

    @Override
    protected void onVisible() {
        try {
            // The camera is not started before the activity's markCameraReady call, and a camera
            // that is already open is not started again.
            if (!mCameraView.isCameraOpened() && activity.cameraReady) {
                mCameraView.start();
            }
        } catch (Exception e) {
            CrashReporter.reportCrashAsync(e);
        }
        StatisticUploader.uploadBehavior("enter_camera_page", activity.getName(), pageIndex);
    }

    @Override
    protected void onInvisible() {
        try {
            // The camera is stopped on hide, so it runs only while this page is visible.
            if (mCameraView.isCameraOpened()) {
                mCameraView.stop();
            }
        } catch (Exception e) {
            CrashReporter.reportCrashAsync(e);
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (activity == null) {
            return false;
        }
        // Records the close and asks the activity to jump to an earlier camera page. Returning
        // false, when there is none, lets the activity go back one page.
        StatisticUploader.uploadBehavior("close_camera_page", activity.getName(), pageIndex);
        return activity.popToCameraPage();
    }

    @OnClick
    void onBackClick() {
        activity.onBackPressed();
    }

    @OnClick
    protected void showTipDialog() {
        CameraTipFragment.show(getParentFragmentManager());
        StatisticUploader.uploadBehavior("click_tips", activity.getName(), pageIndex);
    }

    @OnClick
    void selectPhoto(View view) {
        ViewCollections.run(view, clickAction);
        // The gallery opens through the read-storage permission request, not directly.
        ScanPermissions.requestReadStorage(activity, 10);
        StatisticUploader.uploadBehavior("select_picture", activity.getName(), pageIndex);
    }

    @OnClick
    void takePhoto(View view) {
        ViewCollections.run(view, clickAction);
        try {
            // Any capture error is reported and swallowed, so a failed tap leaves the page
            // unchanged.
            captureFrontFacing = mCameraView.getFacing() == CameraView.FACING_FRONT;
            mCameraView.takePicture();
        } catch (Exception e) {
            CrashReporter.reportCrashAsync(e);
        }
    }

    @OnClick
    void changeCamera(View view) {
        ViewCollections.run(view, clickAction);
        int facing = mCameraView.getFacing();
        // Toggles the lens: front becomes back, and any other facing becomes front.
        mCameraView.setFacing(facing == CameraView.FACING_FRONT ?
                CameraView.FACING_BACK : CameraView.FACING_FRONT);
        StatisticUploader.uploadBehavior("change_lens", activity.getName(), pageIndex);
    }
}
