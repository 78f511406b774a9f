/*
 * Connects TestActivity's four option rows to their handlers. Each view is found by id in the
 * inflated source and given a click listener that calls the matching method. The base class
 * binding runs first through super, and each view found is kept in a field.
 */
package app.dalvavik.signs.ui.test_setting;

import android.view.View;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TestActivity_ViewBinding extends BaseActivity_ViewBinding {

    private TestActivity target;


    private View tvAbTest;

    private View tvVideoType;

    private View tvSim;

    private View tvHome;

    public TestActivity_ViewBinding(final TestActivity target, View source) {
        super(target, source);
        this.target = target;
        View view;
        // findRequiredView throws if the id is absent, and the quoted text names the method in the
        // error message.
        view = Utils.findRequiredView(source, R.id.tv_ab_test, "method 'testAb'");
        this.tvAbTest = view;
        // DebouncingOnClickListener drops a second click that comes in quick succession, so a
        // double tap opens one dialog rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.testAb();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_video_type, "method 'testVideoType'");
        this.tvVideoType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.testVideoType();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_sim, "method 'setSim'");
        this.tvSim = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.setSim();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_home, "method 'setHomeItem'");
        this.tvHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.setHomeItem();
            }
        });
    }


}
