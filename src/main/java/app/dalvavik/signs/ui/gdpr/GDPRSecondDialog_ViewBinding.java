/*
 * Wires the second dialog's disagree and agree views to onViewClick with debouncing listeners, and
 * binds no fields. unbind detaches both listeners and drops the view references.
 */
package app.dalvavik.signs.ui.gdpr;

import android.view.View;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GDPRSecondDialog_ViewBinding implements Unbinder {
    private GDPRSecondDialog target;

    /**
     * Stored only so that unbind can remove their listeners.
     */
    private View viewDisagree;
    private View viewAgree;

    public GDPRSecondDialog_ViewBinding(GDPRSecondDialog target, View source) {
        this.target = target;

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
        // Clearing target first means only the first unbind call does any work.
        if (target != null) {
            target = null;

            viewDisagree.setOnClickListener(null);
            viewDisagree = null;
            viewAgree.setOnClickListener(null);
            viewAgree = null;
        }
    }
}
