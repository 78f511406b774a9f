package app.dalvavik.signs.ui.main;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.c;

public class FeatureFragment_ViewBinding implements Unbinder {
    private FeatureFragment target;

    private View vipView;
    private View settingView;

    public FeatureFragment_ViewBinding(final FeatureFragment target, View source) {
        this.target = target;

        target.mRvMoreList = c.a(source, R.id.feature_content_recycle, "field 'mRvMoreList'", RecyclerView.class);
        View view;
        // feature_vip is both the mFeatureVip field and the onVipClick target, so it is looked up
        // once and reused for both.
        view = c.a(source, R.id.feature_vip, "field 'mFeatureVip' and method 'onVipClick'");
        target.mFeatureVip = c.b(view, R.id.feature_vip, "field 'mFeatureVip'", ImageView.class);
        vipView = view;
        vipView.setOnClickListener(new a_2() {
            @Override
            public void cf(View v) {
                target.onVipClick();
            }
        });
        // feature_setting is bound only for its click; no field keeps it.
        view = c.a(source, R.id.feature_setting, "method 'onSettingClick'");
        settingView = view;
        settingView.setOnClickListener(new a_2() {
            @Override
            public void cf(View v) {
                target.onSettingClick();
            }
        });
    }
}
