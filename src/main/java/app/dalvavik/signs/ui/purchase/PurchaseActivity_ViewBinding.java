package app.dalvavik.signs.ui.purchase;

import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity_ViewBinding;

import butterknife.a.c;

import com.google.android.exoplayer2.ui.PlayerView;

public class PurchaseActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PurchaseActivity target;

    private View closeView;
    private View freeTrailView;

    public PurchaseActivity_ViewBinding(final PurchaseActivity target, View source) {
        super(target, source);

        this.target = target;

        // The player and policy views are fields. iv_close and tv_free_trail are bound only for
        // their clicks.
        target.mPlayerView = c.a(source, R.id.purchase_video, "field 'mPlayerView'", PlayerView.class);
        target.mTvBuyPolicy = c.a(source, R.id.tv_buy_policy, "field 'mTvBuyPolicy'", TextView.class);
        closeView = c.a(source, R.id.iv_close, "method 'onClose'");
        closeView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void cf(View v) {
                target.onClose();
            }
        });
        // tv_free_trail passes the clicked view to performBuy, which starts the year_pay1 purchase
        // with source enter_app.
        freeTrailView = c.a(source, R.id.tv_free_trail, "method 'performBuy'");
        freeTrailView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void cf(View v) {
                target.performBuy(v);
            }
        });
    }
}
