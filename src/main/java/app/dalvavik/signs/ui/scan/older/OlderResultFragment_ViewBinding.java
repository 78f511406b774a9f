/*
 * Binds OlderResultFragment's six view fields from its layout. It sets debounced click listeners
 * where tv_done calls onRetryClick and iv_back calls backClick. unbind clears the fields and both
 * listeners, and throws if called twice.
 */
package app.dalvavik.signs.ui.scan.older;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OlderResultFragment_ViewBinding implements Unbinder {
  private OlderResultFragment target;

  private View viewDone;

  private View viewBack;

  public OlderResultFragment_ViewBinding(final OlderResultFragment target, View source) {
    this.target = target;

    View view;
    target.mIvNormal = Utils.findRequiredViewAsType(source, R.id.iv_normal, "field 'mIvNormal'", ImageView.class);
    target.mIvResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'mIvResult'", ImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_old_level, "field 'mSeekBar'", SeekBar.class);
    // tv_done is both a field and a click target, so it is found once as a View, cast to TextView,
    // and kept in viewDone for unbind. Its tap runs retry, not a close.
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'mTvDone' and method 'onRetryClick'");
    target.mTvDone = Utils.castView(view, R.id.tv_done, "field 'mTvDone'", TextView.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick();
      }
    });
    // The blur image and loader are plain fields with no click handling.
    target.mIvBlurImage = Utils.findRequiredViewAsType(source, R.id.iv_blur_image, "field 'mIvBlurImage'", ImageView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mLoadingView'", ImageView.class);
    // The back icon has no field in the fragment; it is only a click target kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'backClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    OlderResultFragment target = this.target;
    // Nulling target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvNormal = null;
    target.mIvResult = null;
    target.mSeekBar = null;
    target.mTvDone = null;
    target.mIvBlurImage = null;
    target.mLoadingView = null;

    // Only the two clickable views got listeners, so only those two are cleared.
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
