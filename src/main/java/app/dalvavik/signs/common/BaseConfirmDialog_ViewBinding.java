/*
 * Wires BaseConfirmDialog's title view and routes clicks on the OK view to onOkClick through a
 * debouncing listener. unbind clears the field, removes the listener and allows only one call.
 */
package app.dalvavik.signs.common;

import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;

public class BaseConfirmDialog_ViewBinding implements Unbinder {
  private BaseConfirmDialog target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View okView;

  public BaseConfirmDialog_ViewBinding(final BaseConfirmDialog target, View source) {
    this.target = target;

    target.mTvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    View view;
    // Both lookups are required, so a layout missing either id fails at bind time rather than on
    // first use.
    okView = view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_ok, "method 'onOkClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
  }

  @Override
  public void unbind() {
    BaseConfirmDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
