/*
 * Privacy settings screen. Two switches are always shown selected and open refusal dialogs when
 * tapped. A question row expands or collapses three link items that open detail pages.
 * questionExpanded records whether those items are showing; each tap on the row flips it, rotates
 * the arrow and sets all three items' visibility together.
 */
package app.dalvavik.signs.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.util.AppUtils;

import butterknife.BindView;
import butterknife.OnClick;

public class PrivacyActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, PrivacyActivity.class));
    }


    /**
     * Starts false, so the first tap on the question row takes the expand branch and shows the
     * three items.
     */
    private boolean questionExpanded;


    @BindView(R.id.iv_permission_switch)
    ImageView mIvPermissionSwitch;
    @BindView(R.id.iv_using_data_switch)
    ImageView mIvDataSwitch;
    @BindView(R.id.iv_question_allow)
    ImageView mIvQuestionArrow;
    @BindView(R.id.item_other_use)
    FrameLayout mOtherUse;
    @BindView(R.id.item_we_use)
    FrameLayout mFlWeUse;
    @BindView(R.id.item_google_use)
    FrameLayout mGoogleUse;

    @Override
    protected void onViewReady() {
        // Both switches are shown selected on every open; tapping one opens a dialog instead of
        // changing this state.
        mIvPermissionSwitch.setSelected(true);
        mIvDataSwitch.setSelected(true);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @OnClick
    void onBackClick() {
        onBackPressed();
    }

    @OnClick
    void showRefusePermissionDialog() {
        RefusePermissionDialog.show(getSupportFragmentManager());
    }


    @OnClick
    void showRefuseUsingDataDialog() {
        RefuseUsingDataDialog.show(getSupportFragmentManager());
    }

    @OnClick
    void changeQuestionVisibility() {
        // Collapsing rotates the arrow to 90 and hides the items; expanding rotates it to -90 and
        // shows them. Rotation is an absolute angle, so taps alternate between these two values.
        if (questionExpanded) {
            questionExpanded = false;
            mIvQuestionArrow.animate().rotation(90).start();
            setVisibility(View.GONE);
        } else {
            questionExpanded = true;
            mIvQuestionArrow.animate().rotation(-90).start();
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * The three items always change visibility together.
     */
    private void setVisibility(int visibility) {
        mFlWeUse.setVisibility(visibility);
        mGoogleUse.setVisibility(visibility);
        mOtherUse.setVisibility(visibility);
    }

    @OnClick
    void showPrivacyDetail(View view) {
        // One handler serves three views, chosen by id. Any id other than the two checked falls to
        // the last link, which as bound means item_other_use.
        if (view.getId() == R.id.item_we_use) {
            AppUtils.openUrl(this, "https://docs.example/document/privacy-policy");
        } else if (view.getId() == R.id.item_google_use) {
            AppUtils.openUrl(this, "https://policies.google.com/technologies/partner-sites");
        } else {
            AppUtils.openUrl(this, "https://docs.example/document/other-use");
        }
    }

}
