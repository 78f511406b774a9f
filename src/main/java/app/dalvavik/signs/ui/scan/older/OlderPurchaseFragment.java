/*
 * Purchase page shown when a scan is not allowed. It shows a blurred thumbnail of the user's photo
 * and a price line, and starts a purchase of the "year_pay1" product. The price text is set at
 * init and again on every change of the VIP flag LiveData. Back press and the back button both go
 * to MainActivity and log the same two close events, differing only in the "back" or "click" tag.
 */
package app.dalvavik.signs.ui.scan.older;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.engine.adjust.AdjustTracker;
import app.dalvavik.signs.engine.billing.BillingManager;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.util.ImageLoader;
import app.dalvavik.signs.util.ResourceUtils;

import com.b.a.c.StatisticUploader;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;

public class OlderPurchaseFragment extends BaseFragment<MakeOlderActivity> {

    @BindView(R.id.tv_price_describe)
    TextView mPriceDescribe;
    @BindView(R.id.iv_blur_image)
    ImageView mIvBlurImage;

    static OlderPurchaseFragment newInstance() {
        return new OlderPurchaseFragment();
    }

    @Override
    protected void initViews(View view) {
        // The price is filled once here and then again by the observer on each flag change; the
        // flag value itself is not used.
        showPrice();
        VipManager.getVipFlagLiveData().observe(this, this::onSubscribedChanged);
    }

    private void onSubscribedChanged(Boolean subscribed) {
        showPrice();
    }

    private void showPrice() {
        // This is the product id that getResultClick buys, so the price shown matches the
        // purchase.
        String price = VipManager.getPriceText("year_pay1");
        mPriceDescribe.setText(ResourceUtils.getString(R.string.feature_try_for_free_desc, price));
    }

    void showBlurredImage(File blurImageFile) {
        // MakeOlderActivity.saveImage calls this with the saved photo when scanning is not
        // allowed.
        ImageLoader.loadThumbnail(mIvBlurImage, blurImageFile);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_older_purchase;
    }

    @Override
    protected boolean shouldApplyStatusBarPadding() {
        return true;
    }

    @Override
    public boolean handleBackPressed() {
        // With no attached activity it returns false, so the back press is not consumed.
        if (activity == null) {
            return false;
        }
        MainActivity.start(activity);
        // The two events order their arguments differently: the source name comes first in one and
        // the "back" tag first in the other.
        StatisticUploader.uploadBehavior("close_get_result_page", activity.getName(), "back");
        StatisticUploader.uploadBehavior("close_subscribe_show", "back", activity.getName());
        return true;
    }


    @OnClick
    void backClick() {
        MainActivity.start(activity);
        StatisticUploader.uploadBehavior("close_get_result_page", activity.getName(), "click");
        StatisticUploader.uploadBehavior("close_subscribe_show", "click", activity.getName());
    }

    @OnClick
    void getResultClick() {
        // The activity name is passed as the purchase source, matching the tag used by the
        // analytics events.
        BillingManager.purchase(activity, activity.getName(), "year_pay1");
        StatisticUploader.uploadBehavior("click_get_result", activity.getName());
        AdjustTracker.trackEvent("klji0o");
    }
}
