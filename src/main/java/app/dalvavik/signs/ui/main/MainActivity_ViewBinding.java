/*
 * Binds mVpMain after the superclass constructor has handled the base activity bindings;
 * findRequiredViewAsType throws if vp_main is missing or is not a ViewPager.
 */
package app.dalvavik.signs.ui.main;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity_ViewBinding;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mVpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'mVpMain'", ViewPager.class);
    }
}
