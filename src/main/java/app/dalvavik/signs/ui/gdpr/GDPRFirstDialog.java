/*
 * First consent dialog. It shows two HTML texts with tappable links and reports agree or disagree
 * to the listener passed to show, depending on which view was tapped. The listener is cleared
 * after the first answer, and the dialog closes 200 ms later.
 */
package app.dalvavik.signs.ui.gdpr;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.common.BaseDialogFragment;
import app.dalvavik.signs.util.ResourceUtils;

import butterknife.BindView;
import butterknife.OnClick;

public class GDPRFirstDialog extends BaseDialogFragment<BaseActivity> {

    @BindView(R.id.tv_protocol_1) TextView mTvProtocol1;
    @BindView(R.id.tv_protocol_2) TextView mTvProtocol2;

    /**
     * Set only through show, right after construction and before the dialog is shown.
     */
    private OnConsentListener consentListener;

    public static void show(FragmentManager fragmentManager, OnConsentListener listener) {
        GDPRFirstDialog dialog = new GDPRFirstDialog();
        dialog.consentListener = listener;
        dialog.show(fragmentManager, "GDPRFirstDialog");
    }


    @Override
    protected boolean handleBackPressed() {
        return true;
    }

    @Override
    protected void onViewReady() {
        // Html.fromHtml parses the string resources, and LinkMovementMethod makes the links in
        // them respond to taps.
        mTvProtocol1.setText(Html.fromHtml(ResourceUtils.getString(R.string.gdpr_text_1)));
        mTvProtocol2.setText(Html.fromHtml(ResourceUtils.getString(R.string.gdpr_text_2)));
        mTvProtocol1.setMovementMethod(LinkMovementMethod.getInstance());
        mTvProtocol2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick
    void onViewClick(View view) {
        if (consentListener!=null){
            // Any tapped view other than tv_agree counts as disagreeing; the binding wires only
            // tv_disagree and tv_agree to this method.
            consentListener.onClick(view.getId() == R.id.tv_agree);
            // Answered once: taps before the dismissal below find no listener.
            consentListener = null;
            // Dismissal waits 200 ms after the answer. It uses the state-loss-tolerant call, so it
            // still runs if the host has already saved its state by then.
            view.postDelayed(this::dismissAllowingStateLoss,200);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gdpr_first;
    }

    public interface OnConsentListener{
        void onClick(boolean agree);

    }
}
