/*
 * Connects PurchaseNewActivity's annotated fields and click handlers to views in the inflated
 * layout. The constructor looks up each view by id, casts it to the field type and attaches
 * debouncing click listeners that call the activity's handler methods.
 */
package app.dalvavik.signs.ui.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

public class PurchaseNewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PurchaseNewActivity target;

  private View viewBuyMonth;

  private View viewBuyYear;

  private View viewContinue;

  private View viewClose;

  public PurchaseNewActivity_ViewBinding(final PurchaseNewActivity target, View source) {
    // The base binding is set up first, then this class's own fields.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with the quoted description if the id is missing or the view
    // has another type.
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.purchase_video, "field 'mPlayerView'", PlayerView.class);
    target.mReasonLayout = Utils.findRequiredViewAsType(source, R.id.layout_reason, "field 'mReasonLayout'", LinearLayout.class);
    // One lookup per id serves both the field and its click listener; castView only checks that
    // view's type.
    View view;
    view = Utils.findRequiredView(source, R.id.ll_buy_month, "field 'mLlBuyMonth' and method 'buyMonthClick'");
    target.mLlBuyMonth = Utils.castView(view, R.id.ll_buy_month, "field 'mLlBuyMonth'", LinearLayout.class);
    viewBuyMonth = view;
    // A debouncing listener drops rapid repeated taps, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buyMonthClick();
      }
    });
    target.mBuyMonthDot = Utils.findRequiredView(source, R.id.dot_buy_month, "field 'mBuyMonthDot'");
    target.mTvBuyMonth = Utils.findRequiredViewAsType(source, R.id.tv_buy_month, "field 'mTvBuyMonth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_buy_year, "field 'mLlBuyYear' and method 'buyYearClick'");
    target.mLlBuyYear = Utils.castView(view, R.id.ll_buy_year, "field 'mLlBuyYear'", LinearLayout.class);
    viewBuyYear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buyYearClick();
      }
    });
    target.mBuyYearDot = Utils.findRequiredView(source, R.id.dot_buy_year, "field 'mBuyYearDot'");
    target.mTvBuyYear = Utils.findRequiredViewAsType(source, R.id.tv_buy_year, "field 'mTvBuyYear'", TextView.class);
    // The continue button starts the purchase for the currently selected plan.
    view = Utils.findRequiredView(source, R.id.tv_continue, "field 'mTvContinue' and method 'performBuy'");
    target.mTvContinue = Utils.castView(view, R.id.tv_continue, "field 'mTvContinue'", TextView.class);
    viewContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.performBuy();
      }
    });
    target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'mIvArrow'", ImageView.class);
    target.mBgHighLight = Utils.findRequiredView(source, R.id.bg_high_light, "field 'mBgHighLight'");
    target.mTvBuyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_buy_policy, "field 'mTvBuyPolicy'", TextView.class);
    // The close view has no field; it is looked up only to attach onClose.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
  }
}
