/*
 * Base for fragments typed by their host activity. It inflates a layout, can pad the root below
 * the status bar, binds views and calls initViews. It also tracks visibility: onVisible and
 * onInvisible fire only while the fragment is both resumed and marked visible through
 * setUserVisibleHint, so subclasses can react to being shown and hidden.
 */
package app.dalvavik.signs.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.dalvavik.signs.util.DisplayUtils;

import butterknife.ButterKnife;

public abstract class BaseFragment<T extends Activity> extends Fragment {

    protected T activity;
    protected View rootView;
    /**
     * Starts false, so a fragment whose visible hint is never set gets neither onVisible nor
     * onInvisible from resume and pause.
     */
    protected boolean visibleToUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (T) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
        // Left, right and bottom are set to zero, so any padding the layout gave the root is
        // replaced, not added to.
        if (shouldApplyStatusBarPadding()) {
            // apply status bar height padding
            rootView.setPadding(0, DisplayUtils.getStatusBarHeight(), 0, 0);
        }
        ButterKnife.bind(this, rootView);
        initViews(rootView);
    }

    protected void initViews(View rootView) {
    }

    protected abstract int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser) {
            onVisible();
        }
    }

    protected void onVisible() {
        /* Override This Method */
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibleToUser) {
            onInvisible();
        }
    }

    protected void onInvisible() {
        /* Override This Method */
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint equal to the current value is ignored. Becoming visible while not resumed leaves
        // onVisible to onResume. Becoming hidden calls onInvisible at once, even when the fragment
        // is not resumed.
        if (this.visibleToUser != isVisibleToUser) {
            this.visibleToUser = isVisibleToUser;
            if (isVisibleToUser) {
                if (isResumed()) {
                    onVisible();
                }
            } else {
                onInvisible();
            }
        }
    }

    protected boolean shouldApplyStatusBarPadding() {
        return false;
    }

    public boolean handleBackPressed() {
        return false;
    }
}
