package app.dalvavik.signs.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Button-like layout that shrinks a little while it is pressed and springs back on release.
 */
public class ZoomConstraintLayout extends ConstraintLayout {

    private boolean zoomed;

    public ZoomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Animates only when the pressed state flips, not on every state refresh.
        if (zoomed != isPressed()) {
            zoomed = isPressed();
            float scale = zoomed ? 0.95f : 1f;
            animate().scaleX(scale).scaleY(scale).setDuration(100).start();
        }
    }
}
