/*
 * Looks up BottomTabLayout's five image views by id and attaches debounced click listeners to the
 * two tab containers, which call onHomeClick and onMoreClick. The container views are stored so
 * that unbind can detach their listeners.
 */
package app.dalvavik.signs.widget;

import android.view.View;
import android.widget.ImageView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BottomTabLayout_ViewBinding implements Unbinder {

    private BottomTabLayout target;


    private View tabHomeView;

    private View tabMoreView;

    public BottomTabLayout_ViewBinding(BottomTabLayout target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view is not an ImageView.
        target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.tab_bg, "field 'mIvBackground'", ImageView.class);
        target.mIvHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'mIvHome'", ImageView.class);
        target.mIvHomeBg = Utils.findRequiredViewAsType(source, R.id.iv_home_bg, "field 'mIvHomeBg'", ImageView.class);
        target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
        target.mIvMoreBg = Utils.findRequiredViewAsType(source, R.id.iv_more_bg, "field 'mIvMoreBg'", ImageView.class);
        // Clicks are bound to the container views tab_home and tab_more, not to the icon views.
        view = Utils.findRequiredView(source, R.id.tab_home, "method 'onHomeClick'");
        this.tabHomeView = view;
        // Debouncing drops a quick repeat tap, and the layout's own selected check also ignores
        // taps on the current tab.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onHomeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.tab_more, "method 'onMoreClick'");
        this.tabMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onMoreClick();
            }
        });
    }


    public void unbind() {
        // Copied to a local so the field is set to null before clearing; calling unbind twice
        // throws.
        BottomTabLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the background field is reset here; the four icon fields keep their references.
        target.mIvBackground = null;

        // Removing the listeners stops retained container views from calling into the layout after
        // unbinding.
        this.tabHomeView.setOnClickListener(null);
        this.tabHomeView = null;

        this.tabMoreView.setOnClickListener(null);
        this.tabMoreView = null;

    }
}
