/*
 * Binds PrivacyActivity's views and sets debounced click listeners after the base class binding.
 * Both switches open their refusal dialogs. The three detail items all route to showPrivacyDetail
 * with the tapped view. The back icon runs onBackClick, and the question row runs
 * changeQuestionVisibility. The clicked views are kept in fields, and no unbind is defined here.
 */
package app.dalvavik.signs.ui.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PrivacyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PrivacyActivity target;

  private View viewPermissionSwitch;

  private View viewUsingDataSwitch;

  private View viewWeUse;

  private View viewGoogleUse;

  private View viewOtherUse;

  private View viewPrivacyBack;

  private View viewPrivacy;

  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each switch is both a field and a click target, so it is found once, cast to ImageView, then
    // given its listener.
    view = Utils.findRequiredView(source, R.id.iv_permission_switch, "field 'mIvPermissionSwitch' and method 'showRefusePermissionDialog'");
    target.mIvPermissionSwitch = Utils.castView(view, R.id.iv_permission_switch, "field 'mIvPermissionSwitch'", ImageView.class);
    viewPermissionSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRefusePermissionDialog();
      }
    });
    // The data switch opens the using-data refusal dialog, separate from the permission dialog
    // above.
    view = Utils.findRequiredView(source, R.id.iv_using_data_switch, "field 'mIvDataSwitch' and method 'showRefuseUsingDataDialog'");
    target.mIvDataSwitch = Utils.castView(view, R.id.iv_using_data_switch, "field 'mIvDataSwitch'", ImageView.class);
    viewUsingDataSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRefuseUsingDataDialog();
      }
    });
    // The arrow is only a field and takes no taps; the item_privacy row below handles the tap that
    // rotates it.
    target.mIvQuestionArrow = Utils.findRequiredViewAsType(source, R.id.iv_question_allow, "field 'mIvQuestionArrow'", ImageView.class);
    // All three detail items share showPrivacyDetail, which tells them apart by the view's id.
    view = Utils.findRequiredView(source, R.id.item_we_use, "field 'mFlWeUse' and method 'showPrivacyDetail'");
    target.mFlWeUse = Utils.castView(view, R.id.item_we_use, "field 'mFlWeUse'", FrameLayout.class);
    viewWeUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so the handler can branch on its id.
        target.showPrivacyDetail(v);
      }
    });
    // The handler checks item_google_use by id to pick this item's link.
    view = Utils.findRequiredView(source, R.id.item_google_use, "field 'mGoogleUse' and method 'showPrivacyDetail'");
    target.mGoogleUse = Utils.castView(view, R.id.item_google_use, "field 'mGoogleUse'", FrameLayout.class);
    viewGoogleUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPrivacyDetail(v);
      }
    });
    // item_other_use is not checked by id in the handler; it reaches its link through the final
    // else branch.
    view = Utils.findRequiredView(source, R.id.item_other_use, "field 'mOtherUse' and method 'showPrivacyDetail'");
    target.mOtherUse = Utils.castView(view, R.id.item_other_use, "field 'mOtherUse'", FrameLayout.class);
    viewOtherUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPrivacyDetail(v);
      }
    });
    // The back icon has no field; it is only a click target.
    view = Utils.findRequiredView(source, R.id.iv_privacy_back, "method 'onBackClick'");
    viewPrivacyBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // The question row toggles the three items above rather than opening a page.
    view = Utils.findRequiredView(source, R.id.item_privacy, "method 'changeQuestionVisibility'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeQuestionVisibility();
      }
    });
  }
}
