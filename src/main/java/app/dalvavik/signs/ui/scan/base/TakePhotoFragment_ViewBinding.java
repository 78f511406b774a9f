/*
 * Binds TakePhotoFragment to its layout. Required views are looked up by id and stored in the
 * fragment's fields, and five click listeners forward the back, select-photo, tips, capture and
 * lens-switch taps to the matching methods. Capture and lens-switch are also collected into
 * mIconViews, which the fragment enables only after the camera opens. unbind clears the fields and
 * detaches each listener, and it throws if the bindings were already cleared.
 */
package app.dalvavik.signs.ui.scan.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.cameraview.CameraView;

public class TakePhotoFragment_ViewBinding implements Unbinder {
  private TakePhotoFragment target;

  private View backView;

  private View selectPhotoView;

  private View cameraChangeView;

  private View takePhotoView;

  private View tipsView;

  public TakePhotoFragment_ViewBinding(final TakePhotoFragment target, View source) {
    this.target = target;

    View view;
    // The back icon is both a field and a click target, so it is looked up once. castView then
    // throws if it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onBackClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", CameraView.class);
    view = Utils.findRequiredView(source, R.id.iv_select_photo, "field 'mIvSelectPhoto' and method 'selectPhoto'");
    target.mIvSelectPhoto = Utils.castView(view, R.id.iv_select_photo, "field 'mIvSelectPhoto'", ImageView.class);
    selectPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPhoto(p0);
      }
    });
    // The tips view is bound only for its click and has no field of its own.
    view = Utils.findRequiredView(source, R.id.tv_tips, "method 'showTipDialog'");
    tipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTipDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_take_photo, "method 'takePhoto'");
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera_change, "method 'changeCamera'");
    cameraChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCamera(p0);
      }
    });
    // Capture comes first, then lens-switch; these are the same views that received listeners
    // above.
    target.mIconViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.iv_take_photo, "field 'mIconViews'"), 
        Utils.findRequiredView(source, R.id.iv_camera_change, "field 'mIconViews'"));
  }

  @Override
  public void unbind() {
    TakePhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment holds no view references, so mCameraView and the icons must not be
    // used.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mCameraView = null;
    target.mIvSelectPhoto = null;
    target.mIconViews = null;

    // Each stored view has its listener removed, so later taps no longer reach the fragment.
    backView.setOnClickListener(null);
    backView = null;
    selectPhotoView.setOnClickListener(null);
    selectPhotoView = null;
    tipsView.setOnClickListener(null);
    tipsView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    cameraChangeView.setOnClickListener(null);
    cameraChangeView = null;
  }
}
