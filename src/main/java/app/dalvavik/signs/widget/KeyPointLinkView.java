package app.dalvavik.signs.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.dalvavik.signs.model.FaceLine;
import app.dalvavik.signs.model.ReadingResult;
import app.dalvavik.signs.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a face's landmark tree, one depth level after another. Landmarks come in pixels of the
 * uploaded crop, which sits at the mask's clip rect, so they are shifted by an eighth of the view.
 */
public class KeyPointLinkView extends View {

    private final List<FaceLine> lines = new ArrayList<>();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Matrix pointMatrix = new Matrix();

    /**
     * Box around all landmarks of the current face, in landmark pixels; empty without lines.
     */
    protected final RectF pointBounds = new RectF();

    private ValueAnimator linkAnimator;

    /**
     * Levels drawn so far; 1.5 means level 0 in full and half of every level 1 segment.
     */
    private float drawnLevels;

    public KeyPointLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFF12D8D2);
        linePaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(0xFFFFFFFF);
    }

    public void drawKeyPoints(ReadingResult.FaceInfo faceInfo, Runnable onDone) {
        cancelLinks();
        lines.clear();
        if (faceInfo != null && faceInfo.nodes != null) {
            FaceLine.collectLines(faceInfo, lines);
        }
        int levels = 0;
        RectF lineBounds = new RectF();
        pointBounds.setEmpty();
        for (FaceLine line : lines) {
            levels = Math.max(levels, line.getLevel() + 1);
            line.getPartialPath(1f).computeBounds(lineBounds, true);
            if (pointBounds.isEmpty()) {
                pointBounds.set(lineBounds);
            }
            pointBounds.union(lineBounds.left, lineBounds.top);
            pointBounds.union(lineBounds.right, lineBounds.bottom);
        }
        drawnLevels = 0;
        // 300 ms a level. A face without landmarks still runs one short pass, so onDone always
        // follows.
        linkAnimator = ValueAnimator.ofFloat(0, levels).setDuration(300L * Math.max(1, levels));
        linkAnimator.addUpdateListener(this::onLinkUpdate);
        linkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
        linkAnimator.start();
    }

    private void onLinkUpdate(ValueAnimator animator) {
        drawnLevels = (float) animator.getAnimatedValue();
        invalidate();
    }

    /**
     * Maps landmark pixels to view pixels.
     */
    protected void mapPoints(Matrix matrix) {
        matrix.setTranslate(getWidth() / 8, getHeight() / 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines.isEmpty()) {
            return;
        }
        mapPoints(pointMatrix);
        // Strokes and dots keep their on-screen size whatever the scale.
        float scale = pointMatrix.mapRadius(1f);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(1) / scale);
        float radius = DisplayUtils.dpToPx(2) / scale;
        int fullLevels = (int) drawnLevels;
        canvas.save();
        canvas.concat(pointMatrix);
        for (FaceLine line : lines) {
            if (line.getLevel() > fullLevels) {
                continue;
            }
            float percent = line.getLevel() < fullLevels ? 1f : drawnLevels - fullLevels;
            Point start = line.getStartPoint();
            canvas.drawCircle(start.x, start.y, radius, pointPaint);
            canvas.drawPath(line.getPartialPath(percent), linePaint);
        }
        canvas.restore();
    }

    private void cancelLinks() {
        if (linkAnimator != null) {
            // Listeners go first, so a cancelled drawing never calls its onDone.
            linkAnimator.removeAllListeners();
            linkAnimator.cancel();
        }
    }

    public void reset() {
        cancelLinks();
        lines.clear();
        drawnLevels = 0;
        invalidate();
    }
}
