/*
 * Finds DetectResultFragment's list and blur views in the inflated layout and assigns them to its
 * fields on construction. unbind clears both fields and can run only once: it nulls target, so a
 * second call throws IllegalStateException.
 */
package app.dalvavik.signs.ui.scan.detect;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.widget.BlurringView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DetectResultFragment_ViewBinding implements Unbinder {
  private DetectResultFragment target;

  public DetectResultFragment_ViewBinding(DetectResultFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The string
    // names the field in that error.
    target.mRvDetectResult = Utils.findRequiredViewAsType(source, R.id.rv_detect_result, "field 'mRvDetectResult'", RecyclerView.class);
    target.mBlurringView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'mBlurringView'", BlurringView.class);
  }

  @Override
  public void unbind() {
    DetectResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDetectResult = null;
    target.mBlurringView = null;
  }
}
