/*
 * Second consent dialog, shown by StartActivity after the first one is refused. It passes agree or
 * disagree to the listener from show, depending on whether tv_agree was tapped, and then dismisses
 * itself.
 */
package app.dalvavik.signs.ui.gdpr;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.common.BaseDialogFragment;

import butterknife.OnClick;

public class GDPRSecondDialog extends BaseDialogFragment<BaseActivity> {

    private GDPRFirstDialog.OnConsentListener consentListener;

    public static void show(FragmentManager fragmentManager, GDPRFirstDialog.OnConsentListener listener) {
        GDPRSecondDialog dialog = new GDPRSecondDialog();
        dialog.consentListener = listener;
        dialog.show(fragmentManager, "GDPRFirstDialog");
    }


    @Override
    protected boolean handleBackPressed() {
        return true;
    }

    @OnClick
    void onViewClick(View view) {
        if (consentListener!=null){
            consentListener.onClick(view.getId() == R.id.tv_agree);
            // Dismissed right after the callback, without the 200 ms delay the first dialog uses.
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gdpr_second;
    }


}
