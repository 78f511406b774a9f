/*
 * Wires FeatureFragment to its inflated layout. It looks up the recycler and the VIP icon, and
 * attaches debounced click listeners that call onVipClick and onSettingClick. unbind undoes all of
 * this and may run only once; a second call throws.
 */
package app.dalvavik.signs.ui.main;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeatureFragment_ViewBinding implements Unbinder {
    private FeatureFragment target;

    private View vipView;
    private View settingView;

    public FeatureFragment_ViewBinding(final FeatureFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted description goes into the error message.
        target.mRvMoreList = Utils.findRequiredViewAsType(source, R.id.feature_content_recycle, "field 'mRvMoreList'", RecyclerView.class);
        View view;
        // The VIP view is fetched once and used both as the mFeatureVip field and as the click
        // target for onVipClick.
        view = Utils.findRequiredView(source, R.id.feature_vip, "field 'mFeatureVip' and method 'onVipClick'");
        target.mFeatureVip = Utils.castView(view, R.id.feature_vip, "field 'mFeatureVip'", ImageView.class);
        vipView = view;
        vipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVipClick();
            }
        });
        // The settings view is bound only for its click, so it is kept in settingView just so
        // unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.feature_setting, "method 'onSettingClick'");
        settingView = view;
        settingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingClick();
            }
        });
    }

    @Override
    public void unbind() {
        FeatureFragment target = this.target;
        // target is nulled straight after this check, so a repeated unbind fails here instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvMoreList = null;
        target.mFeatureVip = null;

        // Clearing the listeners drops the anonymous listeners that hold the fragment, so the
        // views no longer call into it.
        vipView.setOnClickListener(null);
        vipView = null;
        settingView.setOnClickListener(null);
        settingView = null;
    }
}
