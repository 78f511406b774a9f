/*
 * Dialog shown to keep a user who is leaving the subscription screen. Closing it logs the
 * dismissal; the trial button starts a yearly purchase tagged with the source "retain".
 */
package app.dalvavik.signs.ui.purchase;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.common.BaseDialogFragment;
import app.dalvavik.signs.engine.billing.BillingManager;

import butterknife.OnClick;

import com.b.a.c.StatisticUploader;

public class RetainDialog extends BaseDialogFragment<BaseActivity> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_retain;
    }

    @Override
    protected boolean handleBackPressed() {
        // Returning true reports the back press as handled, so back alone does not close this
        // dialog.
        return true;
    }

    @OnClick
    void onCloseClick() {
        dismiss();
        StatisticUploader.uploadBehavior("close_subscribe_show", "click", "retain");
    }

    @OnClick
    void onFreeTrail() {
        // Buys year_pay1 but leaves the dialog open; it is dismissed only through onCloseClick.
        BillingManager.purchase(activity, "retain", "year_pay1");
    }
}
