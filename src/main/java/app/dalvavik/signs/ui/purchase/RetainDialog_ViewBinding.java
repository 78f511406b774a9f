/*
 * Connects RetainDialog's two click handlers to the close and free-trial views, and detaches them
 * again in unbind. Both views are required, so a layout missing either id fails during binding.
 */
package app.dalvavik.signs.ui.purchase;

import android.view.View;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RetainDialog_ViewBinding implements Unbinder {
  private RetainDialog target;

  private View viewClose;

  private View viewFreeTrail;

  public RetainDialog_ViewBinding(final RetainDialog target, View source) {
    this.target = target;

    View view;
    // Only listeners are bound; the dialog has no view fields.
    view = Utils.findRequiredView(source, R.id.iv_retain_close, "method 'onCloseClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_free_trail, "method 'onFreeTrail'");
    viewFreeTrail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFreeTrail();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails because target is cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Removing the listeners keeps later taps from calling into a dialog whose bindings are gone,
    // and dropping the view references lets those views be released.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewFreeTrail.setOnClickListener(null);
    viewFreeTrail = null;
  }
}
