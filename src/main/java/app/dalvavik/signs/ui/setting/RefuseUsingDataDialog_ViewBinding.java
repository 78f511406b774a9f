/*
 * Wires the two buttons of RefuseUsingDataDialog: the yes view calls clearData and the cancel view
 * calls onCancelClick. Only the two views are kept, so unbind can detach their listeners; no
 * dialog fields are assigned.
 */
package app.dalvavik.signs.ui.setting;

import android.view.View;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RefuseUsingDataDialog_ViewBinding implements Unbinder {
  private RefuseUsingDataDialog target;

  private View viewYes;

  private View viewCancel;

  public RefuseUsingDataDialog_ViewBinding(final RefuseUsingDataDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_yes, "method 'clearData'");
    viewYes = view;
    // A debounced listener, so a rapid second tap is ignored and clearData runs once per press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearData();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    RefuseUsingDataDialog target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewYes.setOnClickListener(null);
    viewYes = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
