/*
 * Runs the palm capture page on top of TakePhotoFragment. It uses the back camera and opens the
 * guide dialog at setup while the "is_show_hand_guide" preference is still true. The tips wave
 * stays hidden until the activity's showTakePhotoTips calls animateTipsWave.
 */
package app.dalvavik.signs.ui.scan.hand;

import android.os.Bundle;
import android.view.View;

import app.dalvavik.signs.R;
import app.dalvavik.signs.ui.scan.base.TakePhotoFragment;
import app.dalvavik.signs.util.PrefsHelper;

import butterknife.BindView;

import com.google.android.cameraview.CameraView;

public class TakeHandPhotoFragment extends TakePhotoFragment {

    @BindView(R.id.tips_wave)
    View mTipsWave;

    public static TakeHandPhotoFragment newFirstInstance(String title) {
        // Stores "first" as the index argument, next to the title.
        return newInstance(title, "first");
    }

    public static TakeHandPhotoFragment newInstance(String title, String index) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("index", index);
        TakeHandPhotoFragment fragment = new TakeHandPhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // back camera
        mCameraView.setFacing(CameraView.FACING_BACK);
        // Defaults to true, so the guide opens until HandGuideDialog itself writes false.
        if (PrefsHelper.getUserPrefs().getBoolean("is_show_hand_guide", true)) {
            HandGuideDialog.show(activity);
        }
        mTipsWave.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_take_hand_photo;
    }

    @Override
    public void showTipDialog() {
        HandGuideDialog.show(activity);
    }

    public void animateTipsWave() {
        // Made visible again here because initViews hides it.
        mTipsWave.setVisibility(View.VISIBLE);
        mTipsWave.setAlpha(1f);
        mTipsWave.setScaleX(1f);
        mTipsWave.setScaleY(1f);
        // Each pass resets the view, then fades it out while it grows to 1.8 times its size over
        // 800 ms. The end action repeats it for as long as the view lives.
        mTipsWave.animate().alpha(0f).scaleX(1.8F).scaleY(1.8F)
                .setDuration(800).withEndAction(this::animateTipsWave).start();
    }
}
