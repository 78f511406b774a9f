package app.dalvavik.signs.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.dalvavik.signs.util.DisplayUtils;

/**
 * Crop frame over the adjust page's photo: dims everything outside the clip rect and outlines it.
 * When the scan starts, animateMask darkens the outside and fades the outline.
 */
public class ImageMaskView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path maskPath = new Path();

    private ValueAnimator maskAnimator;

    /**
     * 0 is the idle frame, 1 the fully dimmed scan state.
     */
    private float progress;

    public ImageMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0xFF000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DisplayUtils.dpToPx(2));
    }

    /**
     * The photo is padded by an eighth of the view on each side (AdjustPhotoFragment.centerPhoto),
     * so the crop is the view less those margins; for a 1080x1920 view, (135, 240, 945, 1680).
     */
    public Rect getClipRect() {
        int dx = getWidth() / 8;
        int dy = getHeight() / 8;
        return new Rect(dx, dy, getWidth() - dx, getHeight() - dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect clip = getClipRect();
        maskPath.reset();
        // Clockwise outer rect and counter-clockwise clip rect leave the clip as a hole.
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addRect(clip.left, clip.top, clip.right, clip.bottom, Path.Direction.CCW);
        maskPaint.setAlpha((int) (0x66 + (0xCC - 0x66) * progress));
        canvas.drawPath(maskPath, maskPaint);
        framePaint.setAlpha((int) (0xFF * (1 - progress)));
        canvas.drawRect(clip, framePaint);
    }

    public void animateMask(Runnable onEnd) {
        cancelMask();
        maskAnimator = ValueAnimator.ofFloat(progress, 1f).setDuration(500);
        maskAnimator.addUpdateListener(this::onMaskUpdate);
        maskAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnd.run();
            }
        });
        maskAnimator.start();
    }

    private void onMaskUpdate(ValueAnimator animator) {
        progress = (float) animator.getAnimatedValue();
        invalidate();
    }

    private void cancelMask() {
        if (maskAnimator != null) {
            // Listeners go first, so a cancelled mask never runs its end action.
            maskAnimator.removeAllListeners();
            maskAnimator.cancel();
        }
    }

    public void reset() {
        cancelMask();
        progress = 0;
        invalidate();
    }
}
