/*
 * Wires the guide dialog's confirm area and close icon to onConfirm and onCloseClick using
 * debouncing click listeners, and keeps those views so that unbind can detach them.
 */
package app.dalvavik.signs.ui.scan.hand;

import android.view.View;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HandGuideDialog_ViewBinding implements Unbinder {
  private HandGuideDialog target;

  private View viewConfirm;

  private View viewClose;

  public HandGuideDialog_ViewBinding(HandGuideDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cl_confirm, "method 'onConfirm'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This refers to the constructor parameter, not the field, so clearing the field in unbind
        // doesn't stop the calls. Only removing the listeners does.
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
