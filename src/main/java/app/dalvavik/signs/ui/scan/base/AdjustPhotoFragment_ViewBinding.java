/*
 * Connects AdjustPhotoFragment to its layout. The constructor looks up each required view by id,
 * stores it in the fragment's fields, and attaches click listeners that forward the cancel, done
 * and rotation icons to onCancel, onAdjustDone and onPhotoRotation. The same three icons are also
 * collected into mIconViews, which the fragment shrinks and restores as a group. unbind undoes all
 * of this and may be called only once.
 */
package app.dalvavik.signs.ui.scan.base;

import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.widget.ImageAnalyzeRectView;
import app.dalvavik.signs.widget.ImageMaskView;
import app.dalvavik.signs.widget.KeyPointLinkView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.senab.photoview.PhotoView;

public class AdjustPhotoFragment_ViewBinding implements Unbinder {
  private AdjustPhotoFragment target;

  /**
   * The clickable views are kept so that unbind can detach the listeners from the same views
   * later.
   */
  private View cancelView;

  private View adjustDoneView;

  private View rotationView;

  public AdjustPhotoFragment_ViewBinding(final AdjustPhotoFragment target, View source) {
    this.target = target;

    View view;
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'mPhotoView'", PhotoView.class);
    target.mMaskView = Utils.findRequiredViewAsType(source, R.id.mask_view, "field 'mMaskView'", ImageMaskView.class);
    target.mAnalyzeView = Utils.findRequiredViewAsType(source, R.id.analyze_view, "field 'mAnalyzeView'", ImageAnalyzeRectView.class);
    target.mKeyPointView = Utils.findRequiredViewAsType(source, R.id.key_point_view, "field 'mKeyPointView'", KeyPointLinkView.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mWaveView = Utils.findRequiredView(source, R.id.bg_wave, "field 'mWaveView'");
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the member the view was meant for.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onCancel'");
    cancelView = view;
    // Butter Knife's debouncing listener ignores a click that comes right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_adjust_done, "method 'onAdjustDone'");
    adjustDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdjustDone(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rotation, "method 'onPhotoRotation'");
    rotationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoRotation();
      }
    });
    // The same three icons that received listeners above, in the order cancel, done, rotation.
    target.mIconViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.iv_cancel, "field 'mIconViews'"), 
        Utils.findRequiredView(source, R.id.iv_adjust_done, "field 'mIconViews'"), 
        Utils.findRequiredView(source, R.id.iv_rotation, "field 'mIconViews'"));
  }

  @Override
  public void unbind() {
    AdjustPhotoFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once the fields are cleared, setBitmap's null check sees that the views are gone.
    target.mPhotoView = null;
    target.mMaskView = null;
    target.mAnalyzeView = null;
    target.mKeyPointView = null;
    target.mTvTips = null;
    target.mWaveView = null;
    target.mIconViews = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    adjustDoneView.setOnClickListener(null);
    adjustDoneView = null;
    rotationView.setOnClickListener(null);
    rotationView = null;
  }
}
