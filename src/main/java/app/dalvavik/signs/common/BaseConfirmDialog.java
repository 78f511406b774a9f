/*
 * Single-button confirmation dialog: show resolves a string resource into the arguments bundle,
 * stores an optional callback to run on dismissal, and displays the dialog. onViewReady then
 * copies the title from the arguments into the text view.
 */
package app.dalvavik.signs.common;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.util.ResourceUtils;

import butterknife.BindView;
import butterknife.OnClick;

public class BaseConfirmDialog extends BaseDialogFragment<BaseActivity> {

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    public static void show(FragmentManager fragmentManager, int titleId, Runnable dismissCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("title", ResourceUtils.getString(titleId));

        BaseConfirmDialog dialog = new BaseConfirmDialog();
        dialog.setArguments(bundle);
        // May be null; BaseDialogFragment runs the callback only when it is set.
        dialog.onDismissCallback = dismissCallback;
        dialog.show(fragmentManager, "BaseConfirmDialog");
    }

    @Override
    protected void onViewReady() {
        mTvTitle.setText(getArguments().getString("title"));
    }

    @OnClick
    void onOkClick() {
        // Dismissing leads to onDismiss, which runs the stored callback.
        dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_confirm_dialog;
    }
}
