/*
 * About screen: it shows a formatted version string and opens the terms and privacy pages when
 * their items are tapped. The back icon falls through to the normal back handling. The app icon is
 * bound to a click method that has no body.
 */
package app.dalvavik.signs.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.util.AppUtils;
import app.dalvavik.signs.util.ResourceUtils;

import butterknife.BindView;
import butterknife.OnClick;

public class AboutActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @BindView(R.id.tv_app_version)
    TextView mTvAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only calls the base class; all view setup happens in onViewReady.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady() {
        // The version shown is a fixed string formatted into the about_version resource, not a
        // value read from the installed package.
        mTvAppVersion.setText(ResourceUtils.getString(R.string.about_version, "1.8.2"));
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @OnClick
    public void onBackClick() {
        // Uses the activity's normal back handling, so the icon and the system back key behave the
        // same.
        onBackPressed();
    }

    @OnClick
    void showTermsOfService() {
        AppUtils.openUrl(this, "https://docs.example/document/terms-of-service");
    }

    @OnClick
    void showPrivacyPolicy() {
        AppUtils.openUrl(this, "https://docs.example/document/privacy-policy");
    }

    /**
     * The icon tap is wired up but has no effect.
     */
    @OnClick
    public void clickIcon() {
    }
}
