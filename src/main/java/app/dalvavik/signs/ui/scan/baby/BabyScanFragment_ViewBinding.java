/*
 * Assigns BabyScanFragment's two photo views and two analysis views from the given root, failing
 * on any missing id, and nulls them in unbind(). Because unbind() clears mDadAnalyzeView, the
 * fragment's null checks on that field detect the unbound state.
 */
package app.dalvavik.signs.ui.scan.baby;

import android.view.View;
import android.widget.ImageView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.widget.ImageAnalyzeRoundView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BabyScanFragment_ViewBinding implements Unbinder {
  private BabyScanFragment target;

  public BabyScanFragment_ViewBinding(BabyScanFragment target, View source) {
    this.target = target;

    target.mIvDad = Utils.findRequiredViewAsType(source, R.id.iv_dad, "field 'mIvDad'", ImageView.class);
    target.mIvMom = Utils.findRequiredViewAsType(source, R.id.iv_mom, "field 'mIvMom'", ImageView.class);
    target.mDadAnalyzeView = Utils.findRequiredViewAsType(source, R.id.dad_analyze_view, "field 'mDadAnalyzeView'", ImageAnalyzeRoundView.class);
    target.mMomAnalyzeView = Utils.findRequiredViewAsType(source, R.id.mom_analyze_view, "field 'mMomAnalyzeView'", ImageAnalyzeRoundView.class);
  }

  @Override
  public void unbind() {
    BabyScanFragment target = this.target;
    // A second unbind() throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvDad = null;
    target.mIvMom = null;
    target.mDadAnalyzeView = null;
    target.mMomAnalyzeView = null;
  }
}
