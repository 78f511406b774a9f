/*
 * Binds GDPRFirstDialog's two text fields and sends taps on the disagree and agree views to
 * onViewClick through debouncing listeners; unbind undoes all of this. The required-view lookups
 * throw if the layout lacks an id.
 */
package app.dalvavik.signs.ui.gdpr;

import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GDPRFirstDialog_ViewBinding implements Unbinder {
    private GDPRFirstDialog target;

    /**
     * Kept so that unbind can detach the listeners set here.
     */
    private View viewDisagree;
    private View viewAgree;

    public GDPRFirstDialog_ViewBinding(GDPRFirstDialog target, View source) {
        this.target = target;

        target.mTvProtocol1 = Utils.findRequiredViewAsType(source, R.id.tv_protocol_1, "field 'mTvProtocol1'", TextView.class);
        target.mTvProtocol2 = Utils.findRequiredViewAsType(source, R.id.tv_protocol_2, "field 'mTvProtocol2'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_disagree, "method 'onViewClick'");
        viewDisagree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agree, "method 'onViewClick'");
        viewAgree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and clearing the field first makes any later unbind call do
        // nothing.
        GDPRFirstDialog target = this.target;
        if (target != null) {
            this.target = null;
            // After unbind the dialog's text fields are null, so its code must not touch them from
            // then on.
            target.mTvProtocol1 = null;
            target.mTvProtocol2 = null;

            viewDisagree.setOnClickListener(null);
            viewDisagree = null;
            viewAgree.setOnClickListener(null);
            viewAgree = null;
        }
    }
}
