/*
 * Binds BabyInfoFragment's fields to views in the given root and wires its click handlers, and
 * unbind() reverses both. The ethnicity layout, the gender layout and fl_ready are assigned to
 * fields. fl_ready, tv_choose_ethnicity and iv_close get debounced click listeners that forward to
 * selectFinish or showEthnicityLayout. The clickable views are kept in fields so unbind() can
 * detach their listeners.
 */
package app.dalvavik.signs.ui.scan.baby;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.widget.EthnicitySelectLayout;
import app.dalvavik.signs.widget.GenderSelectLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BabyInfoFragment_ViewBinding implements Unbinder {
  private BabyInfoFragment target;

  private View viewFlReady;

  private View viewChooseEthnicity;

  private View viewClose;

  public BabyInfoFragment_ViewBinding(final BabyInfoFragment target, View source) {
    this.target = target;

    View view;
    target.mEthnicityLayout = Utils.findRequiredViewAsType(source, R.id.ethnicity_layout, "field 'mEthnicityLayout'", EthnicitySelectLayout.class);
    target.mGenderSelectLayout = Utils.findRequiredViewAsType(source, R.id.gender_select_layout, "field 'mGenderSelectLayout'", GenderSelectLayout.class);
    // fl_ready is both a bound field and a click source, so one lookup serves both uses, and its
    // description string names both for the missing-view error.
    view = Utils.findRequiredView(source, R.id.fl_ready, "field 'mFlReady' and method 'selectFinish'");
    target.mFlReady = Utils.castView(view, R.id.fl_ready, "field 'mFlReady'", FrameLayout.class);
    viewFlReady = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFinish(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_ethnicity, "method 'showEthnicityLayout'");
    viewChooseEthnicity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is cast to TextView because showEthnicityLayout writes the chosen
        // ethnicity label back into it.
        target.showEthnicityLayout(Utils.castParam(v, "doClick", 0, "showEthnicityLayout", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'selectFinish'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFinish(v);
      }
    });
  }

  @Override
  public void unbind() {
    BabyInfoFragment target = this.target;
    // A second unbind() fails fast because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEthnicityLayout = null;
    target.mGenderSelectLayout = null;
    target.mFlReady = null;

    viewFlReady.setOnClickListener(null);
    viewFlReady = null;
    viewChooseEthnicity.setOnClickListener(null);
    viewChooseEthnicity = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
