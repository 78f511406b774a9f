/*
 * Binds the analysis fragment's five view fields from the inflated layout by id. ButterKnife's
 * required lookups throw if a view is missing or has the wrong type. unbind sets the same fields
 * back to null.
 */
package app.dalvavik.signs.ui.scan.hand;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.widget.ImageAnalyzeRectView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HandAnalyzingFragment_ViewBinding implements Unbinder {
  private HandAnalyzingFragment target;

  public HandAnalyzingFragment_ViewBinding(HandAnalyzingFragment target, View source) {
    this.target = target;

    target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
    target.mScanView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'mScanView'", ImageAnalyzeRectView.class);
    target.mIvWave = Utils.findRequiredView(source, R.id.bg_wave, "field 'mIvWave'");
    target.mTvAnalysis = Utils.findRequiredViewAsType(source, R.id.tv_analysis, "field 'mTvAnalysis'", TextView.class);
    target.mIvAnalysis = Utils.findRequiredViewAsType(source, R.id.iv_analysis, "field 'mIvAnalysis'", ImageView.class);
  }

  @Override
  public void unbind() {
    HandAnalyzingFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPhoto = null;
    target.mScanView = null;
    target.mIvWave = null;
    target.mTvAnalysis = null;
    target.mIvAnalysis = null;
  }
}
