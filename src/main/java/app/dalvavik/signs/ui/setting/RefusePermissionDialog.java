/*
 * Two-button dialog: confirming wipes all app data through AppUtils.clearAllData, and cancelling
 * only dismisses it. The show factory adds it under a fixed tag.
 */
package app.dalvavik.signs.ui.setting;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.common.BaseDialogFragment;
import app.dalvavik.signs.util.AppUtils;

import butterknife.OnClick;

public class RefusePermissionDialog extends BaseDialogFragment<BaseActivity> {
    public static void show(FragmentManager fragmentManager) {
        new RefusePermissionDialog().show(fragmentManager, "RefusePermissionDialog");
    }

    @OnClick
    void clearData() {
        // Unlike the cancel path, this handler does not dismiss the dialog itself.
        AppUtils.clearAllData(activity);
    }

    @OnClick
    void onCancelClick() {
        dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_refuse_permission;
    }
}
