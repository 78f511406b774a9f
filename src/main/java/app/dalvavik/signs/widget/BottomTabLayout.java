/*
 * Two-tab bottom bar with a home tab and a more tab. One tab is selected at a time, and home is
 * selected first. A tap on the unselected tab swaps the selected states, slides the shared
 * background, grows that tab's backdrop while shrinking the other one, and then notifies the
 * listener. A tap on the tab that is already selected returns at once.
 */
package app.dalvavik.signs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.util.DisplayUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class BottomTabLayout extends FrameLayout {

    @BindView(R.id.iv_home)
    ImageView mIvHome;
    @BindView(R.id.iv_home_bg)
    ImageView mIvHomeBg;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.iv_more_bg)
    ImageView mIvMoreBg;
    @BindView(R.id.tab_bg)
    ImageView mIvBackground;

    private TabClickListener tabClickListener;

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflates the children into this frame before binding, since the fields point into that
        // layout.
        inflate(getContext(), R.layout.layout_bottom_tab, this);
        ButterKnife.bind(this);

        mIvHome.setSelected(true);
        mIvMore.setSelected(false);
    }

    @OnClick(R.id.tab_home)
    public void onHomeClick() {
        // Prevent duplicate click
        if (mIvHome.isSelected()) {
            return;
        }
        mIvHome.setSelected(true);
        mIvMore.setSelected(false);
        // The background slides to 0 for home and to 180 dp for more, so the two tab positions are
        // 180 dp apart.
        mIvBackground.animate().translationX(0).start();
        // A new animate() call starts from the view's current values, so a tap during a running
        // animation continues from where it is.
        mIvHomeBg.animate().scaleX(1f).scaleY(1f).alpha(1).start();
        mIvMoreBg.animate().scaleX(0f).scaleY(0f).alpha(0).start();
        // The listener is told after the state and animations change, and only when the selection
        // actually moved.
        if (tabClickListener != null) {
            tabClickListener.onHomeClick();
        }
    }

    @OnClick(R.id.tab_more)
    void onMoreClick() {
        // Prevent duplicate click
        if (mIvMore.isSelected()) {
            return;
        }
        mIvMore.setSelected(true);
        mIvHome.setSelected(false);
        mIvBackground.animate().translationX(DisplayUtils.dpToPx(180f)).start();
        mIvHomeBg.animate().scaleX(0f).scaleY(0f).alpha(0).start();
        mIvMoreBg.animate().scaleX(1f).scaleY(1f).alpha(1).start();
        if (tabClickListener != null) {
            tabClickListener.onMoreClick();
        }
    }

    public interface TabClickListener {
        void onHomeClick();

        void onMoreClick();
    }

    public void setTabClickListener(TabClickListener listener) {
        tabClickListener = listener;
    }
}
