/*
 * Dialog form of the subscription offer, opened with a source tag. show packs the tag and a home
 * flag into the arguments. onViewReady reads the tag, fills the texts, observes VipManager's
 * LiveData and logs the impression. The tag is reused for logging, for the purchase call and to
 * choose an optional tracker event. Once the user is VIP the dialog dismisses itself, possibly
 * after a rating dialog with code 4, and subclasses can change the reason text through
 * getReasonRes.
 */
package app.dalvavik.signs.ui.purchase;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.common.BaseDialogFragment;
import app.dalvavik.signs.engine.billing.BillingManager;
import app.dalvavik.signs.engine.adjust.AdjustTracker;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.util.AppUtils;
import app.dalvavik.signs.util.ResourceUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.b.a.c.StatisticUploader;

public class PurchaseDialog extends BaseDialogFragment<BaseActivity> {

    public static void show(FragmentManager fm, String from, boolean isFromHome) {
        PurchaseDialog dialog = new PurchaseDialog();

        Bundle bundle = new Bundle();
        // is_from_home is stored, but onViewReady here reads only "from".
        bundle.putBoolean("is_from_home", isFromHome);
        bundle.putString("from", from);

        dialog.setArguments(bundle);
        // The tag "PurchaseDialog" is the name this dialog gets in the fragment manager.
        dialog.show(fm, "PurchaseDialog");
    }

    @BindView(R.id.tv_free_trail)
    TextView mTvFreeTrail;
    @BindView(R.id.tv_price_describe)
    TextView mPriceDescribe;
    @BindView(R.id.tv_reason1)
    TextView mTvReason1;
    // source from where the purchase happens
    private String source;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchase;
    }

    @Override
    protected void onViewReady() {
        Bundle arguments = getArguments();
        // Arguments are expected to come from show; a dialog created without them would get null
        // from getArguments.
        source = arguments.getString("from");

        mTvFreeTrail.setText(R.string.free_trial);
        mTvReason1.setText(getReasonRes());
        // The price text is built once here and again whenever the VIP flag LiveData emits.
        refreshPrice();

        VipManager.getVipStatusLiveData().observe(this, this::onVipStatusChanged);
        VipManager.getVipFlagLiveData().observe(this, this::onSubscriptionChanged);

        StatisticUploader.uploadBehavior("subscribe_show", source);
    }

    private void onVipStatusChanged(Integer vipStatus) {
        // The status value is ignored and VipManager.isVip() is reread; when it is false the
        // dialog stays open.
        if (VipManager.isVip()) {
            if (RatingHelper.canShowRating(4)) {
                RateDialogFragment.showWithCode(getParentFragmentManager(), 4,
                        this::dismissAllowingStateLoss);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    private void onSubscriptionChanged(Boolean purchased) {
        refreshPrice();
    }

    private void refreshPrice() {
        String priceText = VipManager.getPriceText("year_pay1");
        // The yearly product's price text fills the format argument of feature_try_for_free_desc.
        mPriceDescribe.setText(ResourceUtils.getString(R.string.feature_try_for_free_desc, priceText));
    }

    @Override
    protected boolean handleBackPressed() {
        // A back press is logged with the "back" reason and the same source as the impression.
        StatisticUploader.uploadBehavior("close_subscribe_show", "back", source);
        return false;
    }

    @OnClick
    void onTryFreeClick() {
        BillingManager.purchase(activity, source, "year_pay1");

        // Only these three sources send a tracker event; for example "click_vip" from
        // FeatureFragment just starts the purchase.
        switch (source) {
            case "baby_predictor":
                AdjustTracker.trackEvent("ADJUST_EVENT_TOKEN_BABY_PREDICTOR");
                break;
            case "emoji":
                AdjustTracker.trackEvent("ADJUST_EVENT_TOKEN_EMOJI");
                break;
            case "palm":
                AdjustTracker.trackEvent("ADJUST_EVENT_TOKEN_PALM");
                break;
        }
    }

    @OnClick
    void onClose() {
        // The dialog is dismissed before the close is logged, with reason "click" and the original
        // source.
        dismissAllowingStateLoss();
        StatisticUploader.uploadBehavior("close_subscribe_show", "click", source);
    }

    @OnClick
    void showCancelRefund() {
        AppUtils.openUrl(activity, "https://policy.example/cancel-refund");
    }

    @OnClick
    void showPrivacyPolicy() {
        AppUtils.openUrl(activity, "https://policy.example/privacy-policy");
    }

    /**
     * Overridable hook that supplies the reason text shown in mTvReason1.
     */
    protected int getReasonRes() {
        return R.string.purchase_reason_1;
    }

}
