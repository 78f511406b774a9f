/*
 * Bottom sheet with camera tips, which reports itself as dismissible and also closes through its
 * close icon. show attaches a new instance under a fixed tag.
 */
package app.dalvavik.signs.ui.scan.base;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseBottomSheetDialog;

import butterknife.OnClick;

public class CameraTipFragment extends BaseBottomSheetDialog {
    static void show(FragmentManager manager) {
        CameraTipFragment fragment = new CameraTipFragment();
        fragment.show(manager, "CameraTipFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera_tip;
    }

    @Override
    protected boolean isDismissible() {
        return true;
    }

    @OnClick
    void closeClick() {
        dismiss();
    }

}
