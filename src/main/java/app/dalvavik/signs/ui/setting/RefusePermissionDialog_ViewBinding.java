/*
 * Wires the two buttons of RefusePermissionDialog: the yes view calls clearData and the cancel
 * view calls onCancelClick. No fields of the dialog are assigned; only the two views are kept, so
 * that unbind can remove their listeners.
 */
package app.dalvavik.signs.ui.setting;

import android.view.View;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RefusePermissionDialog_ViewBinding implements Unbinder {
  private RefusePermissionDialog target;

  private View viewYes;

  private View viewCancel;

  public RefusePermissionDialog_ViewBinding(final RefusePermissionDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_yes, "method 'clearData'");
    viewYes = view;
    // The debouncing listener drops a quick second tap, so a double tap cannot start the data wipe
    // twice.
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
    RefusePermissionDialog target = this.target;
    // Clearing target first makes any later call fail fast instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewYes.setOnClickListener(null);
    viewYes = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
