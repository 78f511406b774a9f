/*
 * Connects RateDialogFragment to its inflated layout: it finds the rating bar and the feedback
 * text, assigns them to the fragment's fields, and routes clicks on the feedback text and on the
 * close icon to the fragment's onClose. The two clickable views are kept in fields so that unbind
 * can detach their listeners and clear the fragment's references.
 */
package app.dalvavik.signs.ui.setting;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RateDialogFragment_ViewBinding implements Unbinder {
  private RateDialogFragment target;

  private View viewSendFeedback;

  private View viewClose;

  public RateDialogFragment_ViewBinding(final RateDialogFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the layout lacks the id, and the description string names the
    // field or method in that error.
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rb_app_rating, "field 'mRatingBar'", RatingBar.class);
    view = Utils.findRequiredView(source, R.id.tv_send_feedback, "field 'mTvFeedback' and method 'onClose'");
    target.mTvFeedback = Utils.castView(view, R.id.tv_send_feedback, "field 'mTvFeedback'", TextView.class);
    viewSendFeedback = view;
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled, so a double tap cannot call onClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pop_close, "method 'onClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose(v);
      }
    });
  }

  @Override
  public void unbind() {
    RateDialogFragment target = this.target;
    // Bindings can be cleared only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRatingBar = null;
    target.mTvFeedback = null;

    viewSendFeedback.setOnClickListener(null);
    viewSendFeedback = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
