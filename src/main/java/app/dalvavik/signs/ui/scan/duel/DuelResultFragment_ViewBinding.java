/*
 * Connects DuelResultFragment to its inflated layout. The constructor looks up each annotated view
 * by id, stores it in the matching fragment field, then attaches click listeners that call done
 * and retry. unbind reverses this by clearing the fields and listeners, so the fragment keeps no
 * views once its layout is gone.
 */
package app.dalvavik.signs.ui.scan.duel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.widget.BlurringView;
import app.dalvavik.signs.widget.PkResultItemView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DuelResultFragment_ViewBinding implements Unbinder {
  private DuelResultFragment target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View retryView;

  private View doneView;

  public DuelResultFragment_ViewBinding(final DuelResultFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.mIvLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mIvLeft'", ImageView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
    target.mIvWin = Utils.findRequiredViewAsType(source, R.id.iv_win, "field 'mIvWin'", ImageView.class);
    target.mTvLeftScore = Utils.findRequiredViewAsType(source, R.id.tv_left_score, "field 'mTvLeftScore'", TextView.class);
    target.mTvRightScore = Utils.findRequiredViewAsType(source, R.id.tv_right_score, "field 'mTvRightScore'", TextView.class);
    target.mSkinItem = Utils.findRequiredViewAsType(source, R.id.pk_result_skin, "field 'mSkinItem'", PkResultItemView.class);
    target.mEyesItem = Utils.findRequiredViewAsType(source, R.id.pk_result_eyes, "field 'mEyesItem'", PkResultItemView.class);
    target.mNoseItem = Utils.findRequiredViewAsType(source, R.id.pk_result_nose, "field 'mNoseItem'", PkResultItemView.class);
    target.mMouthItem = Utils.findRequiredViewAsType(source, R.id.pk_result_mouth, "field 'mMouthItem'", PkResultItemView.class);
    target.mBlurringView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'mBlurringView'", BlurringView.class);
    view = Utils.findRequiredView(source, R.id.tv_result_done, "method 'done'");
    doneView = view;
    // ButterKnife's debouncing listener damps rapid repeated taps before target.done runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_result_retry, "method 'retry'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
  }

  @Override
  public void unbind() {
    DuelResultFragment target = this.target;
    // A second unbind finds target cleared and throws, so each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLeft = null;
    target.mIvRight = null;
    target.mIvWin = null;
    target.mTvLeftScore = null;
    target.mTvRightScore = null;
    target.mSkinItem = null;
    target.mEyesItem = null;
    target.mNoseItem = null;
    target.mMouthItem = null;
    target.mBlurringView = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment through the
    // captured target.
    doneView.setOnClickListener(null);
    doneView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
