/*
 * Stand-in for the WheelPicker widget (com.aigestudio.wheelpicker), which no registry serves.
 * A small working wheel written from this app's callers: it shows a vertical list of items, scrolls
 * and flings under the finger, snaps to the item under the centre and reports it to
 * OnItemSelectedListener. Only the members the app calls are here.
 */
package com.aigestudio.wheelpicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Five rows are fixed in this stub; in the WheelPicker library, the visible item count is set
     * through setVisibleItemCount or an XML attribute.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint();
    private final Scroller scroller;
    private final int touchSlop;
    private List<?> data = new ArrayList<>();
    private int currentItemPosition;
    private OnItemSelectedListener listener;
    private boolean indicator;
    // Scroll offset in pixels: item i is centred when offset == i * itemHeight.
    private int offset;
    private float lastY;
    private float downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator snapAnimator;

    public WheelPicker(Context context, AttributeSet attrs) {
        // The attribute set is only passed on to View. This stub reads none of the wheel's XML
        // attributes, unlike the WheelPicker library, which takes settings such as data, text size
        // and indicator from them.
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        indicatorPaint.setColor(0xFFCCCCCC);
        indicatorPaint.setStrokeWidth(1);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(List<?> data) {
        cancelSnap();
        this.data = data == null ? new ArrayList<>() : data;
        // A shorter list keeps the position when it still exists, else the last item.
        currentItemPosition = Math.max(0, Math.min(currentItemPosition, this.data.size() - 1));
        offset = currentItemPosition * getItemHeight();
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        cancelSnap();
        currentItemPosition = Math.max(0, Math.min(position, data.size() - 1));
        offset = currentItemPosition * getItemHeight();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        offset = currentItemPosition * getItemHeight();
        requestLayout();
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorSize(int size) {
        indicatorPaint.setStrokeWidth(size);
        invalidate();
    }

    private int getItemHeight() {
        return Math.max(1, (int) (textPaint.getTextSize() * 2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = textPaint.measureText("0000");
        for (Object item : data) {
            textWidth = Math.max(textWidth, textPaint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int centred = Math.round((float) offset / itemHeight);
        float baseline = -(fm.ascent + fm.descent) / 2;
        int first = Math.max(0, (offset - (int) centerY) / itemHeight - 1);
        int last = Math.min(data.size() - 1, (offset + (int) centerY) / itemHeight + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - offset;
            float distance = Math.min(1f, Math.abs(y - centerY) / centerY);
            textPaint.setColor(i == centred ? 0xFF222222 : 0xFF666666);
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + baseline, textPaint);
        }
        if (indicator) {
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, indicatorPaint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, indicatorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelSnap();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset = clampOffset(offset + (int) (lastY - event.getY()));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int itemHeight = getItemHeight();
                int target;
                if (dragging) {
                    // The platform's fling physics tells where the wheel would stop.
                    velocityTracker.computeCurrentVelocity(1000);
                    scroller.fling(0, offset, 0, -(int) velocityTracker.getYVelocity(), 0, 0,
                            0, (data.size() - 1) * itemHeight);
                    target = Math.round((float) scroller.getFinalY() / itemHeight);
                    scroller.abortAnimation();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap moves the tapped row to the centre.
                    target = Math.round((offset + event.getY() - getHeight() / 2f) / itemHeight);
                } else {
                    target = Math.round((float) offset / itemHeight);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                snapTo(Math.max(0, Math.min(target, data.size() - 1)));
                return true;
        }
        return false;
    }

    private int clampOffset(int value) {
        return Math.max(0, Math.min(value, (data.size() - 1) * getItemHeight()));
    }

    private void snapTo(final int position) {
        snapAnimator = ValueAnimator.ofInt(offset, position * getItemHeight());
        snapAnimator.setDuration(Math.min(600, 150 + Math.abs(position * getItemHeight() - offset) / 4));
        snapAnimator.addUpdateListener(animation -> {
            offset = (int) animation.getAnimatedValue();
            invalidate();
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    select(position);
                }
            }
        });
        snapAnimator.start();
    }

    private void cancelSnap() {
        if (snapAnimator != null) {
            snapAnimator.cancel();
            snapAnimator = null;
        }
    }

    private void select(int position) {
        offset = position * getItemHeight();
        invalidate();
        if (position != currentItemPosition) {
            currentItemPosition = position;
            if (listener != null) {
                listener.onItemSelected(this, data.get(position), position);
            }
        }
    }
}
