/*
 * Base for activities: onCreate styles the window's status bar, inflates the subclass's layout,
 * binds annotated views with ButterKnife and then calls the onViewReady hook. Subclasses supply
 * getLayoutId. They may override isLightStatusBar to get a white status bar with dark icons
 * instead of a transparent one drawn over the content.
 */
package app.dalvavik.signs.common;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Bound to the window's content frame, which is the parent of the inflated layout rather than
     * the layout itself.
     */
    @BindView(android.R.id.content)
    protected ViewGroup mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(getLayoutId());
        // Binding must come after setContentView, because the views it looks up exist only after
        // inflation.
        ButterKnife.bind(this);
        onViewReady();
    }

    protected abstract int getLayoutId();

    protected void onViewReady() {


    }

    public void setupWindow() {
        applyStatusBarStyle();
    }

    @SuppressLint("InlinedApi")
    protected void applyStatusBarStyle() {
        // Dark status bar icons are not available below Android 6.0, so there a light style falls
        // back to a translucent bar with default UI flags.
        if (isLightStatusBar() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // android 6.0 以下用半透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(0);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (isLightStatusBar()) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                // android 6.0 以上状态栏图标变黑
                getWindow().setStatusBarColor(Color.WHITE);
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    protected boolean isLightStatusBar() {
        return false;
    }
}
