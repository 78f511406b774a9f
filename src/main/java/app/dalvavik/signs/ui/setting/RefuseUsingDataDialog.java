/*
 * Same two-choice flow as the permission dialog but with its own layout: confirming clears all app
 * data through AppUtils.clearAllData, and cancelling only dismisses.
 */
package app.dalvavik.signs.ui.setting;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.common.BaseDialogFragment;
import app.dalvavik.signs.util.AppUtils;

import butterknife.OnClick;

public class RefuseUsingDataDialog extends BaseDialogFragment<BaseActivity> {

    public static void show(FragmentManager fm) {
        new RefuseUsingDataDialog().show(fm, "RefuseUsingDataDialog");
    }

    @OnClick
    void clearData() {
        // The dialog is not dismissed here; only the cancel path calls dismissAllowingStateLoss.
        AppUtils.clearAllData(activity);
    }

    @OnClick
    void onCancelClick() {
        dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_refuse_using_data;
    }
}
