/*
 * Base for full-screen dialog fragments typed by their host activity. onAttach stores the host
 * cast to T, onCreate applies a translucent full-screen style, and onCreateDialog gives the dialog
 * window a transparent background. The layout comes from getLayoutId, is bound with ButterKnife in
 * onViewCreated, and is followed by onViewReady. Back presses go to handleBackPressed, and each
 * dismissal runs an optional callback.
 */
package app.dalvavik.signs.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.util.CrashReporter;

import butterknife.ButterKnife;

import java.util.Objects;

public abstract class BaseDialogFragment<T extends Activity> extends DialogFragment
        implements DialogInterface.OnKeyListener {

    /**
     * Set in onAttach by an unchecked cast. A host that is an Activity but not a T fails only
     * later, when a subclass uses the field as T.
     */
    protected T activity;
    protected Runnable onDismissCallback;

    protected abstract int getLayoutId();

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CrashReporter.reportCrashAsync(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (T) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it sits in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenTranslucentTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requireNonNull turns a missing window into an immediate NullPointerException at creation
        // time.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        onViewReady();
    }

    protected void onViewReady() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return handleBackPressed();
        }
        return false;
    }

    protected boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs after the base handling each time the dialog is dismissed; a null callback is
        // skipped.
        super.onDismiss(dialog);
        //取消dialog时调用回调
        if (this.onDismissCallback != null) {
            this.onDismissCallback.run();
        }
    }
}
