/*
 * Binds SettingActivity to its layout after the base binding has run: it finds the privacy row and
 * assigns it to mTvPrivacy, then attaches a click listener to each of the eight rows, and each
 * listener calls the matching activity method. Each clicked view is also held in its own field.
 */
package app.dalvavik.signs.ui.setting;

import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingActivity target;

  private View viewPrivacy;

  private View viewBack;

  private View viewFeedback;

  private View viewAbout;

  private View viewRateUs;

  private View viewPolicy;

  private View viewRefund;

  private View viewComplaint;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    // The base class binds its own views first, so any lookup failure there is raised before the
    // settings rows are touched.
    super(target, source);

    this.target = target;

    View view;
    // The privacy row is both a field and a click target; it is looked up once, then cast to
    // TextView, and the cast fails if the layout uses another type.
    view = Utils.findRequiredView(source, R.id.tv_setting_privacy, "field 'mTvPrivacy' and method 'toPrivacyPage'");
    target.mTvPrivacy = Utils.castView(view, R.id.tv_setting_privacy, "field 'mTvPrivacy'", TextView.class);
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toPrivacyPage();
      }
    });
    // The remaining rows are click targets only, so no activity field is assigned for them.
    view = Utils.findRequiredView(source, R.id.setting_back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_feedback, "method 'toFeedback'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_about, "method 'showAbout'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAbout();
      }
    });
    // Because the listener is debounced, a fast double tap on the rate row opens one dialog and
    // sends one event.
    view = Utils.findRequiredView(source, R.id.tv_setting_rate_us, "method 'showRateDialog'");
    viewRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRateDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_policy, "method 'showRefundPolicy'");
    viewPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRefundPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_refund, "method 'sendRefundRequest'");
    viewRefund = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendRefundRequest();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_complaint, "method 'sendComplaint'");
    viewComplaint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendComplaint();
      }
    });
  }
}
