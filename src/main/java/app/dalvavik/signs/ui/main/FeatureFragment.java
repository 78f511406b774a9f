/*
 * Shows a list of feature entries and a VIP icon inside MainActivity. Tapping a list row or the
 * VIP icon goes through openFeature: if the user is already VIP it calls back into the host
 * activity, otherwise it opens PurchaseDialog tagged with where the tap came from. The VIP icon's
 * selected state and the adapter's VIP display are kept in step by observing VipManager's status
 * LiveData for the fragment's lifecycle.
 */
package app.dalvavik.signs.ui.main;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.adapter.FeatureAdapter;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.common.ItemClickHelper;
import app.dalvavik.signs.common.MultiItem;
import app.dalvavik.signs.ui.purchase.PurchaseDialog;
import app.dalvavik.signs.ui.setting.SettingActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.b.a.c.StatisticUploader;

public class FeatureFragment extends BaseFragment<MainActivity> {

    /**
     * The key is picked by the clicked row's position, so row 0 reports "try_for_free" and row 2
     * reports "try_future_teller" as the purchase source.
     */
    private static final String[] featureKeys = {"try_for_free", "try_baby_predictor", "try_future_teller", "try_beauty_duel"};

    @BindView(R.id.feature_vip)
    ImageView mFeatureVip;
    @BindView(R.id.feature_content_recycle)
    RecyclerView mRvMoreList;

    private FeatureAdapter featureAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feature;
    }

    @Override
    protected void initViews(View view) {
        featureAdapter = new FeatureAdapter();
        mRvMoreList.setAdapter(featureAdapter);
        new ItemClickHelper(mRvMoreList, featureAdapter)
                .setOnItemClickListener(this::onFeatureClick);
        // The emitted value is not used; the callback rereads VipManager.isVip(), so both the icon
        // and the adapter follow the current VIP state.
        VipManager.getVipStatusLiveData().observe(this, this::onVipStatusChanged);
    }

    private void onFeatureClick(View view, int position, MultiItem item) {
        openFeature(featureKeys[position]);
    }

    private void onVipStatusChanged(Integer vipStatus) {
        mFeatureVip.setSelected(VipManager.isVip());
        featureAdapter.refreshVip();
    }

    @Override
    protected boolean shouldApplyStatusBarPadding() {
        return true;
    }

    @OnClick
    void onSettingClick() {
        SettingActivity.start(activity);
        StatisticUploader.uploadBehavior("enter_setting_page");
    }

    @OnClick
    void onVipClick() {
        openFeature("click_vip");
    }

    /**
     * The from tag goes to PurchaseDialog as its source, which it uses for statistics, the
     * purchase call and the tracker event.
     */
    private void openFeature(String from) {
        if (VipManager.isVip()) {
            // already vip
            activity.onPurchaseDone();
        } else {
            PurchaseDialog.show(getParentFragmentManager(), from, true);
        }
    }

}
