/*
 * Binds PurchaseDialog's three text fields to its inflated layout. It attaches debounced listeners
 * that call onTryFreeClick, onClose, showCancelRefund and showPrivacyPolicy. unbind nulls the
 * fields, detaches every listener and throws if called a second time.
 */
package app.dalvavik.signs.ui.purchase;

import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PurchaseDialog_ViewBinding implements Unbinder {
    private PurchaseDialog target;

    private View freeTrailView;
    private View closeView;
    private View cancelRefundView;
    private View privacyPolicyView;

    public PurchaseDialog_ViewBinding(final PurchaseDialog target, View source) {
        this.target = target;

        View view;
        // The free-trial view is looked up once and serves both as the mTvFreeTrail field and as
        // the click target for onTryFreeClick.
        view = Utils.findRequiredView(source, R.id.tv_free_trail, "field 'mTvFreeTrail' and method 'onTryFreeClick'");
        target.mTvFreeTrail = Utils.castView(view, R.id.tv_free_trail, "field 'mTvFreeTrail'", TextView.class);
        freeTrailView = view;
        freeTrailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTryFreeClick();
            }
        });
        // Price and reason texts are plain fields with no click handling; each lookup throws if
        // its id is missing or is not a TextView.
        target.mPriceDescribe = Utils.findRequiredViewAsType(source, R.id.tv_price_describe, "field 'mPriceDescribe'", TextView.class);
        target.mTvReason1 = Utils.findRequiredViewAsType(source, R.id.tv_reason1, "field 'mTvReason1'", TextView.class);
        // The close, cancel-refund and privacy-policy views are bound only for their clicks, so
        // they are kept only so unbind can detach their listeners.
        closeView = Utils.findRequiredView(source, R.id.iv_close, "method 'onClose'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        cancelRefundView = Utils.findRequiredView(source, R.id.tv_cancel_refund, "method 'showCancelRefund'");
        cancelRefundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showCancelRefund();
            }
        });
        privacyPolicyView = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'showPrivacyPolicy'");
        privacyPolicyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPrivacyPolicy();
            }
        });
    }

    @Override
    public void unbind() {
        PurchaseDialog target = this.target;
        // target is nulled right after this check, so only the first unbind does any work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvFreeTrail = null;
        target.mPriceDescribe = null;
        target.mTvReason1 = null;

        // Each listener is detached before its field is nulled, so no view keeps a listener that
        // points at the dialog.
        freeTrailView.setOnClickListener(null);
        freeTrailView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        cancelRefundView.setOnClickListener(null);
        cancelRefundView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
    }
}
