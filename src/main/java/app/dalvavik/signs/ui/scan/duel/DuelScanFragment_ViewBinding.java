/*
 * Connects DuelScanFragment to its layout by finding seven views by id and storing them in its
 * fields. unbind clears those fields and can run once per binding, as a second call throws.
 */
package app.dalvavik.signs.ui.scan.duel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.widget.ImageAnalyzeRoundView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DuelScanFragment_ViewBinding implements Unbinder {
  private DuelScanFragment target;

  public DuelScanFragment_ViewBinding(DuelScanFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or holds another view type, naming the field in the
    // error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_duel_title, "field 'mTvTitle'", TextView.class);
    target.mVsImage = Utils.findRequiredViewAsType(source, R.id.iv_vs, "field 'mVsImage'", ImageView.class);
    target.mIvYou = Utils.findRequiredViewAsType(source, R.id.iv_you, "field 'mIvYou'", ImageView.class);
    target.mIvPartner = Utils.findRequiredViewAsType(source, R.id.iv_partner, "field 'mIvPartner'", ImageView.class);
    target.mYouAnalyze = Utils.findRequiredViewAsType(source, R.id.vs_you_analyze_view, "field 'mYouAnalyze'", ImageAnalyzeRoundView.class);
    target.mPartnerAnalyze = Utils.findRequiredViewAsType(source, R.id.vs_your_partner_analyze_view, "field 'mPartnerAnalyze'", ImageAnalyzeRoundView.class);
    target.mTvScanDescribe = Utils.findRequiredViewAsType(source, R.id.tv_scan_describe, "field 'mTvScanDescribe'", TextView.class);
  }

  @Override
  public void unbind() {
    DuelScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, DuelScanFragment's fadeOutText finds its text view null and stops.
    target.mTvTitle = null;
    target.mVsImage = null;
    target.mIvYou = null;
    target.mIvPartner = null;
    target.mYouAnalyze = null;
    target.mPartnerAnalyze = null;
    target.mTvScanDescribe = null;
  }
}
