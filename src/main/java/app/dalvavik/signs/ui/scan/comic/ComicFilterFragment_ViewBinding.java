/*
 * Binds the layout's views to ComicFilterFragment's fields and wires the get-result, save and
 * close buttons to their handlers through debouncing click listeners. Required lookups throw if a
 * view is missing or has the wrong type, naming the field in the message. The button views are
 * kept so unbind can detach their listeners. unbind clears every bound field and may be called
 * only once.
 */
package app.dalvavik.signs.ui.scan.comic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ComicFilterFragment_ViewBinding implements Unbinder {
  private ComicFilterFragment target;

  private View getResultView;

  private View saveView;

  private View closeView;

  public ComicFilterFragment_ViewBinding(final ComicFilterFragment target, View source) {
    this.target = target;

    View view;
    target.mGpuImageView = Utils.findRequiredViewAsType(source, R.id.iv_gpu, "field 'mGpuImageView'", GPUImageView.class);
    target.mRvFilters = Utils.findRequiredViewAsType(source, R.id.rv_filters, "field 'mRvFilters'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_get_result, "field 'mTvGetResult' and method 'onGetResultClick'");
    target.mTvGetResult = Utils.castView(view, R.id.tv_get_result, "field 'mTvGetResult'", TextView.class);
    getResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetResultClick();
      }
    });
    target.mVipOverlay = Utils.findRequiredViewAsType(source, R.id.fl_vip_overlay, "field 'mVipOverlay'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'mIvSave' and method 'onSaveClick'");
    target.mIvSave = Utils.castView(view, R.id.iv_save, "field 'mIvSave'", ImageView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    // The close button has no field on the target; only its listener is set, and the view is kept
    // so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    ComicFilterFragment target = this.target;
    // Clearing target first makes a second unbind fail at once instead of touching views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGpuImageView = null;
    target.mRvFilters = null;
    target.mTvGetResult = null;
    target.mVipOverlay = null;
    target.mIvSave = null;

    // Detaching the listeners stops clicks from reaching a fragment whose view fields are now
    // null.
    getResultView.setOnClickListener(null);
    getResultView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
