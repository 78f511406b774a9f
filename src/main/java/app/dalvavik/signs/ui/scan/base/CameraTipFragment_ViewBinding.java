/*
 * Wires the tip sheet's close icon to closeClick through a debouncing click listener and detaches
 * it again in unbind.
 */
package app.dalvavik.signs.ui.scan.base;

import android.view.View;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CameraTipFragment_ViewBinding implements Unbinder {
  private CameraTipFragment target;

  private View closeView;

  public CameraTipFragment_ViewBinding(final CameraTipFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no close icon.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'closeClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
