/*
 * Binds PurchaseActivity's player view and policy text after the base activity bindings. It also
 * routes taps on the close control to onClose and taps on the free-trial control to performBuy,
 * each through a debounced listener that ignores rapid repeat taps.
 */
package app.dalvavik.signs.ui.purchase;

import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

public class PurchaseActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PurchaseActivity target;

    private View closeView;
    private View freeTrailView;

    public PurchaseActivity_ViewBinding(final PurchaseActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if its id is missing or has the wrong view type, naming the field in
        // the message.
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.purchase_video, "field 'mPlayerView'", PlayerView.class);
        target.mTvBuyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_buy_policy, "field 'mTvBuyPolicy'", TextView.class);
        // Close and free-trial views are bound only for their clicks, so they are kept only in the
        // listener fields.
        closeView = Utils.findRequiredView(source, R.id.iv_close, "method 'onClose'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        freeTrailView = Utils.findRequiredView(source, R.id.tv_free_trail, "method 'performBuy'");
        freeTrailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through to performBuy, which does not use it.
                target.performBuy(v);
            }
        });
    }
}
