package app.dalvavik.signs.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import app.dalvavik.signs.model.ReadingResult;
import app.dalvavik.signs.util.DisplayUtils;

/**
 * Round scan overlay for a round photo: a tinted disc with an arc sweeping around its edge while
 * analysing, then the face's landmark tree fitted into the middle of the circle.
 */
public class ImageAnalyzeRoundView extends KeyPointLinkView {

    private final Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF circleRect = new RectF();

    private ValueAnimator scanAnimator;

    private float sweepAngle;

    private boolean scanning;

    public ImageAnalyzeRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tintPaint.setColor(0x3312D8D2);
        arcPaint.setColor(0xFF12D8D2);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(DisplayUtils.dpToPx(4));
    }

    public void prepareAnalyze() {
        reset();
        setAlpha(1);
    }

    /**
     * Sweeps until finishAnalyze, stopAnalyze or reset.
     */
    public void startAnalyze() {
        startScan(ValueAnimator.INFINITE).start();
    }

    /**
     * Two sweeps, then the landmarks, then onDone (may be null).
     */
    public void startAnalyze(ReadingResult.FaceInfo faceInfo, Runnable onDone) {
        ValueAnimator animator = startScan(1);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showResult(faceInfo, onDone);
            }
        });
        animator.start();
    }

    private ValueAnimator startScan(int repeatCount) {
        cancelScan();
        scanning = true;
        scanAnimator = ValueAnimator.ofFloat(0, 360).setDuration(1200);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(repeatCount);
        scanAnimator.addUpdateListener(this::onScanUpdate);
        return scanAnimator;
    }

    private void onScanUpdate(ValueAnimator animator) {
        sweepAngle = (float) animator.getAnimatedValue();
        invalidate();
    }

    public void finishAnalyze() {
        cancelScan();
        invalidate();
    }

    /**
     * Draws the landmarks, then runs onDone (may be null).
     */
    public void showResult(ReadingResult.FaceInfo faceInfo, Runnable onDone) {
        finishAnalyze();
        drawKeyPoints(faceInfo, onDone);
    }

    public void stopAnalyze() {
        reset();
    }

    @Override
    public void reset() {
        cancelScan();
        super.reset();
    }

    private void cancelScan() {
        scanning = false;
        if (scanAnimator != null) {
            // Listeners go first, so a cancelled scan never goes on to the landmarks.
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }
    }

    /**
     * The photo's size is not known here, so the landmarks' own box is fitted, aspect kept, into
     * the middle 60% of the circle.
     */
    @Override
    protected void mapPoints(Matrix matrix) {
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        if (pointBounds.isEmpty() || side <= 0) {
            matrix.reset();
            return;
        }
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        matrix.setRectToRect(pointBounds, new RectF(left, top, left + side, top + side),
                Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scanning) {
            float inset = arcPaint.getStrokeWidth() / 2;
            circleRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawOval(circleRect, tintPaint);
            canvas.drawArc(circleRect, sweepAngle - 90, 90, false, arcPaint);
        }
        super.onDraw(canvas);
    }
}
