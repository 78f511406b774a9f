/*
 * Binds the result fragment's seven view fields by id. The back icon and the finish button also
 * get debouncing click listeners that call onBackClick and onFinishClick. unbind clears the fields
 * and then detaches those two listeners.
 */
package app.dalvavik.signs.ui.scan.hand;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.widget.CustomFontTextView;
import app.dalvavik.signs.widget.RoundImageView;
import app.dalvavik.signs.widget.ZoomConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HandResultFragment_ViewBinding implements Unbinder {
  private HandResultFragment target;

  private View viewBack;

  private View viewFinish;

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public HandResultFragment_ViewBinding(final HandResultFragment target, View source) {
    this.target = target;

    View view;
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    // The view is looked up once and then cast, since it serves both as a field and as a click
    // target. The description names both for the error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onBackClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    target.ivHand = Utils.findRequiredViewAsType(source, R.id.iv_hand, "field 'ivHand'", RoundImageView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", CustomFontTextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_mian, "field 'mScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'mBtnFinish' and method 'onFinishClick'");
    // Same pattern as the back icon: the finish view is looked up once, cast into mBtnFinish and
    // kept in viewFinish for unbind.
    target.mBtnFinish = Utils.castView(view, R.id.tv_finish, "field 'mBtnFinish'", ZoomConstraintLayout.class);
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishClick();
      }
    });
    target.mLine_bottom = Utils.findRequiredViewAsType(source, R.id.line_bottom, "field 'mLine_bottom'", LinearLayout.class);
  }

  /**
   * Like the other bindings, a second call throws once target is cleared.
   */
  @Override
  public void unbind() {
    HandResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list = null;
    target.mIvBack = null;
    target.ivHand = null;
    target.tvResult = null;
    target.mScrollView = null;
    target.mBtnFinish = null;
    target.mLine_bottom = null;

    // The listeners are removed through the saved views, because the fields on target were just
    // set to null.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewFinish.setOnClickListener(null);
    viewFinish = null;
  }
}
