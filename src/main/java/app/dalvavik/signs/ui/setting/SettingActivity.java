/*
 * Settings screen whose rows each start one action: opening other screens, sending feedback or
 * email, opening a web page, or showing the rating dialog. Most actions also send a statistics
 * event naming the row. The privacy row is shown only for EU countries, as reported by
 * DeviceUtils.
 */
package app.dalvavik.signs.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.util.AppUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.b.a.d.DeviceUtils;
import com.b.a.c.StatisticUploader;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_setting_privacy)
    TextView mTvPrivacy;

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onViewReady() {
        // GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
        mTvPrivacy.setVisibility(DeviceUtils.isEuCountry() ? View.VISIBLE : View.GONE);
    }

    @OnClick
    public void onBackClick() {
        // The on-screen back arrow takes the same path as the system back key.
        onBackPressed();
    }

    @OnClick
    void toFeedback() {
        AppUtils.sendFeedback(this);
        StatisticUploader.uploadBehavior("user_feedback", "setting");
    }

    @OnClick
    void showAbout() {
        AboutActivity.start(this);
    }

    @OnClick
    void showRateDialog() {
        // Built with the plain constructor, so the dialog's source tag stays null and
        // RatingHelper.countRatingDialogShown is not called; the "setting" label is sent here
        // instead.
        new RateDialogFragment().show(getSupportFragmentManager(), "RateDialogFragment");
        StatisticUploader.uploadBehavior("rate_show", "setting");
    }

    @OnClick
    void toPrivacyPage() {
        PrivacyActivity.start(this);
    }

    @OnClick
    void showRefundPolicy() {
        AppUtils.openUrl(this, "https://docs.example/document/refund-policy");
        StatisticUploader.uploadBehavior("click_refund_policy");
    }

    @OnClick
    void sendRefundRequest() {
        // Each email row fills a fixed recipient and a subject line that tells the two kinds of
        // request apart.
        AppUtils.sendEmail(this, "support@app-help.example", "Request Refund");
        StatisticUploader.uploadBehavior("click_refund");
    }

    @OnClick
    void sendComplaint() {
        AppUtils.sendEmail(this, "support@app-help.example", "Complaint and Advice");
        StatisticUploader.uploadBehavior("click_complaint");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }
}
