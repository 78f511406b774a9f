/*
 * Binds StartActivity's views by id and sends clicks on the enter button, check view and agreement
 * text to its single onClick, which switches on the view id. Each listener is a ButterKnife
 * debouncing listener, which ignores rapid repeat clicks. Binding throws if the layout lacks any
 * of the required ids.
 */
package app.dalvavik.signs.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

public class StartActivity_ViewBinding extends BaseActivity_ViewBinding {
    private StartActivity target;

    private View viewEnterApp;
    private View viewCheck;
    private View viewAgree;

    public StartActivity_ViewBinding(StartActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mPlayerView'", PlayerView.class);
        // tv_enter_app is both a field and a click target, so it is looked up once, cast for the
        // field, and reused for the listener.
        View view = Utils.findRequiredView(source, R.id.tv_enter_app, "field 'mTvStart' and method 'onClick'");
        target.mTvStart = Utils.castView(view, R.id.tv_enter_app, "field 'mTvStart'", TextView.class);
        // Kept so each clicked view stays reachable from the binding.
        viewEnterApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLlAgree = Utils.findRequiredViewAsType(source, R.id.ll_agree, "field 'mLlAgree'", LinearLayout.class);
        // The check view and agreement text are click targets only, with no field on the activity.
        view = Utils.findRequiredView(source, R.id.iv_check, "method 'onClick'");
        viewCheck = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agree, "method 'onClick'");
        viewAgree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
