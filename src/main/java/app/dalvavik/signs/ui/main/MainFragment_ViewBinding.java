/*
 * Binds MainFragment's recycler and routes clicks on the settings control to onSettingClick
 * through a debounced listener that ignores rapid repeat taps. unbind clears the field and the
 * listener, and throws if called twice.
 */
package app.dalvavik.signs.ui.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    private View settingView;

    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        target.mRvHomeList = Utils.findRequiredViewAsType(source, R.id.main_content_recycle, "field 'mRvHomeList'", RecyclerView.class);
        // The settings view is bound only for its click; it is kept in a field so unbind can
        // detach the listener.
        settingView = Utils.findRequiredView(source, R.id.main_setting, "method 'onSettingClick'");
        settingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingClick();
            }
        });
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // target is nulled right after this check, so only the first unbind succeeds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvHomeList = null;

        // Detaching the listener drops its reference to the fragment.
        settingView.setOnClickListener(null);
        settingView = null;
    }
}
