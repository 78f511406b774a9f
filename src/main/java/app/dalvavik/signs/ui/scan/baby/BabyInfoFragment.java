/*
 * Collects an ethnicity and a gender in a bottom sheet and reports both to a callback when the
 * sheet is dismissed. Selections arrive through the gender layout's change listener and the
 * ethnicity picker's callback. Each one refreshes whether the ready button is enabled. Closing
 * through iv_close resets both values to -1 before dismissal, so the caller can tell a cancel from
 * a confirmation.
 */
package app.dalvavik.signs.ui.scan.baby;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseBottomSheetDialog;
import app.dalvavik.signs.widget.EthnicitySelectLayout;
import app.dalvavik.signs.widget.GenderSelectLayout;

import butterknife.BindView;
import butterknife.OnClick;

public class BabyInfoFragment extends BaseBottomSheetDialog {
    /**
     * -1 means not chosen yet. The ready button stays disabled while either value is negative, and
     * the activity's callback reads any negative value as a cancel.
     */
    private int ethnicityIndex = -1;
    private int genderIndex = -1;
    @BindView(R.id.ethnicity_layout)
    EthnicitySelectLayout mEthnicityLayout;
    @BindView(R.id.gender_select_layout)
    GenderSelectLayout mGenderSelectLayout;
    @BindView(R.id.fl_ready)
    FrameLayout mFlReady;
    private DismissCallback dismissCallback;

    /**
     * The callback is stored before show(), so it is in place by the time any dismissal reaches
     * onDismiss.
     */
    static void show(FragmentManager fragmentManager, DismissCallback dismissCallback) {
        BabyInfoFragment childInfoFragment = new BabyInfoFragment();
        childInfoFragment.dismissCallback = dismissCallback;
        childInfoFragment.show(fragmentManager, "PersonalInfoFragment");
    }

    @Override
    protected void onViewReady() {
        mGenderSelectLayout.setOnSelectedChangeListener(this::onGenderChanged);
        updateReadyState();
    }

    private void onGenderChanged(int gender) {
        this.genderIndex = gender;
        updateReadyState();
    }

    @OnClick
    void showEthnicityLayout(TextView tvChooseEthnicity) {
        mEthnicityLayout.show((ethnicityText, ethnicityValue) -> {
            tvChooseEthnicity.setText(ethnicityText);
            ethnicityIndex = ethnicityValue;
            updateReadyState();
        });
    }

    @OnClick
    void selectFinish(View view) {
        // Both the ready button and iv_close route here. Only iv_close clears the selections, so
        // the ready path reports the chosen values.
        if (view.getId() == R.id.iv_close) {
            ethnicityIndex = -1;
            genderIndex = -1;
        }
        dismissAllowingStateLoss();
    }

    private void updateReadyState() {
        mFlReady.setEnabled(ethnicityIndex >= 0 && genderIndex >= 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, so a dismissal that bypasses selectFinish reports whatever
        // selections are current at that moment.
        if (dismissCallback != null) {
            dismissCallback.onDismiss(ethnicityIndex, genderIndex);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_info;
    }

    @Override
    protected boolean handleBackPressed() {
        return true;
    }

    interface DismissCallback {
        void onDismiss(int ethnicityIndex, int gender);
    }
}
