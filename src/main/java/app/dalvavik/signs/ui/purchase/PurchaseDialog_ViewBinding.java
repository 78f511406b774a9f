package app.dalvavik.signs.ui.purchase;

import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.a.c;

public class PurchaseDialog_ViewBinding implements Unbinder {
    private PurchaseDialog target;

    private View freeTrailView;
    private View closeView;
    private View cancelRefundView;
    private View privacyPolicyView;

    public PurchaseDialog_ViewBinding(final PurchaseDialog target, View source) {
        this.target = target;

        View view;
        // tv_free_trail is both the mTvFreeTrail field and the onTryFreeClick target, so one
        // lookup feeds both.
        view = c.a(source, R.id.tv_free_trail, "field 'mTvFreeTrail' and method 'onTryFreeClick'");
        target.mTvFreeTrail = c.b(view, R.id.tv_free_trail, "field 'mTvFreeTrail'", TextView.class);
        freeTrailView = view;
        freeTrailView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void cf(View v) {
                target.onTryFreeClick();
            }
        });
        // The price and reason texts are fields only, with no click handling.
        target.mPriceDescribe = c.a(source, R.id.tv_price_describe, "field 'mPriceDescribe'", TextView.class);
        target.mTvReason1 = c.a(source, R.id.tv_reason1, "field 'mTvReason1'", TextView.class);
        // The remaining views are bound only for their clicks: the close button, the cancel-refund
        // link and the privacy link.
        closeView = c.a(source, R.id.iv_close, "method 'onClose'");
        closeView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void cf(View v) {
                target.onClose();
            }
        });
        cancelRefundView = c.a(source, R.id.tv_cancel_refund, "method 'showCancelRefund'");
        cancelRefundView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void cf(View v) {
                target.showCancelRefund();
            }
        });
        privacyPolicyView = c.a(source, R.id.tv_privacy_policy, "method 'showPrivacyPolicy'");
        privacyPolicyView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void cf(View v) {
                target.showPrivacyPolicy();
            }
        });
    }
}
