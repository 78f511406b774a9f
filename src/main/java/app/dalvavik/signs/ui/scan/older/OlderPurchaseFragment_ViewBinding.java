/*
 * Connects OlderPurchaseFragment to its layout. It fills the price text and blur image fields and
 * sets debounced click listeners on iv_back and tv_get_result that call backClick and
 * getResultClick. unbind reverses all of this and can run only once.
 */
package app.dalvavik.signs.ui.scan.older;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OlderPurchaseFragment_ViewBinding implements Unbinder {
  private OlderPurchaseFragment target;

  private View viewBack;

  private View viewGetResult;

  public OlderPurchaseFragment_ViewBinding(final OlderPurchaseFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is missing or the view has another type; the quoted
    // text names the field or method in that error.
    target.mPriceDescribe = Utils.findRequiredViewAsType(source, R.id.tv_price_describe, "field 'mPriceDescribe'", TextView.class);
    target.mIvBlurImage = Utils.findRequiredViewAsType(source, R.id.iv_blur_image, "field 'mIvBlurImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'backClick'");
    viewBack = view;
    // The debounced listener ignores further taps until the next frame, so a fast double tap calls
    // the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_result, "method 'getResultClick'");
    viewGetResult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getResultClick();
      }
    });
  }

  @Override
  public void unbind() {
    OlderPurchaseFragment target = this.target;
    // A second unbind throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPriceDescribe = null;
    target.mIvBlurImage = null;

    // Removing the listeners stops the views from keeping a reference to the fragment through the
    // anonymous classes.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewGetResult.setOnClickListener(null);
    viewGetResult = null;
  }
}
