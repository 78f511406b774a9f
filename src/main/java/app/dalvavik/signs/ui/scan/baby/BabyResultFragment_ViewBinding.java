/*
 * Assigns BabyResultFragment's five view fields from the given root, each lookup failing if its id
 * is missing, and clears them in unbind(). No click listeners are wired here. The blurring view's
 * clicks reach the fragment through setOnClickCallback instead.
 */
package app.dalvavik.signs.ui.scan.baby;

import android.view.View;
import android.widget.ImageView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.widget.BlurringView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BabyResultFragment_ViewBinding implements Unbinder {
  private BabyResultFragment target;

  public BabyResultFragment_ViewBinding(BabyResultFragment target, View source) {
    this.target = target;

    target.mIvBaby = Utils.findRequiredViewAsType(source, R.id.iv_baby, "field 'mIvBaby'", ImageView.class);
    target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", ImageView.class);
    target.mIvDad = Utils.findRequiredViewAsType(source, R.id.iv_dad, "field 'mIvDad'", ImageView.class);
    target.mIvMom = Utils.findRequiredViewAsType(source, R.id.iv_mom, "field 'mIvMom'", ImageView.class);
    target.mBlurringView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'mBlurringView'", BlurringView.class);
  }

  @Override
  public void unbind() {
    BabyResultFragment target = this.target;
    // Nulling target first makes a repeated unbind() throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so any later callback touching them must run
    // before unbind().
    target.mIvBaby = null;
    target.mIvLoading = null;
    target.mIvDad = null;
    target.mIvMom = null;
    target.mBlurringView = null;
  }
}
