/*
 * Binds AboutActivity's version text and sets debounced click listeners for back, app icon, terms
 * and privacy. The base class binding runs first. This class keeps the four clicked views in
 * fields but defines no unbind of its own.
 */
package app.dalvavik.signs.ui.setting;

import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutActivity target;

  private View viewBack;

  private View viewAppIcon;

  private View viewTermsOfUse;

  private View viewPrivacyPolicy;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    // The base binding runs before this subclass binds its own views.
    super(target, source);

    this.target = target;

    View view;
    // The version text is only a field; onViewReady fills it.
    target.mTvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvAppVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // The app icon calls clickIcon, which has an empty body.
    view = Utils.findRequiredView(source, R.id.iv_app_icon, "method 'clickIcon'");
    viewAppIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickIcon();
      }
    });
    // The layout id tv_terms_of_use is bound to showTermsOfService.
    view = Utils.findRequiredView(source, R.id.tv_terms_of_use, "method 'showTermsOfService'");
    viewTermsOfUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTermsOfService();
      }
    });
    // The privacy item opens the privacy policy page through showPrivacyPolicy.
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'showPrivacyPolicy'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPrivacyPolicy();
      }
    });
  }
}
