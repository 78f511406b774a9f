/*
 * Base for bottom-sheet dialogs: onCreateDialog inflates the subclass layout into the sheet, makes
 * the sheet's container transparent, binds views and calls onViewReady. isDismissible controls
 * cancelability, cancel on outside touch, whether the sheet can be hidden, and how it reacts to
 * drags. Back key presses go to handleBackPressed.
 */
package app.dalvavik.signs.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.util.CrashReporter;

import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment implements DialogInterface.OnKeyListener {

    protected abstract int getLayoutId();

    protected void onViewReady() {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing after the host has saved its state throws IllegalStateException; the exception
        // is logged and reported here rather than passed on to the caller.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CrashReporter.reportCrashAsync(e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(isDismissible());
        dialog.setCanceledOnTouchOutside(isDismissible());
        dialog.setOnKeyListener(this);

        View view = View.inflate(dialog.getContext(), getLayoutId(), null);
        dialog.setContentView(view);

        // The inflated view's parent is the sheet container that the behavior is attached to;
        // clearing its background lets the layout draw its own.
        View parent = (View) view.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        behavior.setHideable(isDismissible());
        behavior.setBottomSheetCallback(new SheetStateCallback(behavior));

        ButterKnife.bind(this, view);
        onViewReady();
        return dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-down half of a back press is forwarded, so the handler runs once per press;
        // returning true consumes the press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return handleBackPressed();
        }
        return false;
    }

    protected boolean handleBackPressed() {
        return false;
    }

    protected boolean isDismissible() {
        return false;
    }

    private class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

        private BottomSheetBehavior behavior;

        SheetStateCallback(BottomSheetBehavior behavior) {
            this.behavior = behavior;
        }

        @Override
        public void onSlide(@NonNull View view, float slideOffset) {
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (isDismissible()) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss();
                }
            } else {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
    }
}
