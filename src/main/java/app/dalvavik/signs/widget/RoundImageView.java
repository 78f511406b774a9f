/*
 * Clips the image view's drawing to a rectangle covering the whole view, with 12dp rounded
 * corners.
 */
package app.dalvavik.signs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.dalvavik.signs.util.DisplayUtils;

/**
 * ImageView whose content is clipped to a rounded rectangle.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    private final float radius = DisplayUtils.dpToPx(12);

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so it always matches the current width and height, even
        // after a resize.
        clipPath.reset();
        clipPath.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        // Save and restore limit the clip to the image drawn by super.onDraw, so it does not stay
        // on the canvas after this method.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
