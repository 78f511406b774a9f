package app.dalvavik.signs.ui.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.c;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    private View settingView;

    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        // The list is kept as a field. main_setting is kept only to hold its click listener, which
        // calls onSettingClick.
        target.mRvHomeList = c.a(source, R.id.main_content_recycle, "field 'mRvHomeList'", RecyclerView.class);
        settingView = c.a(source, R.id.main_setting, "method 'onSettingClick'");
        settingView.setOnClickListener(new a_2() {
            @Override
            public void cf(View v) {
                target.onSettingClick();
            }
        });
    }
}
