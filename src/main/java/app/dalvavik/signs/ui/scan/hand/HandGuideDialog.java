/*
 * Shows the palm photo guide as a dialog. When its view is ready it writes false to
 * "is_show_hand_guide", a flag the capture page reads with a default of true, so the guide opens
 * by itself only until it has been shown once. Both click handlers dismiss it.
 */
package app.dalvavik.signs.ui.scan.hand;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.common.BaseDialogFragment;
import app.dalvavik.signs.util.PrefsHelper;

import butterknife.OnClick;

public class HandGuideDialog extends BaseDialogFragment<HandActivity> {

    private static final String TAG = HandGuideDialog.class.getName();

    public static void show(BaseActivity activity) {
        HandGuideDialog dialog = new HandGuideDialog();
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_hand_guide;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        PrefsHelper.getUserPrefs().putBoolean("is_show_hand_guide", false);
    }

    @OnClick
    void onConfirm() {
        dismiss();
    }

    @OnClick
    void onCloseClick() {
        dismiss();
    }
}
