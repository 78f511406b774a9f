package app.dalvavik.signs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.dalvavik.signs.model.FaceScores;
import app.dalvavik.signs.util.DisplayUtils;

/**
 * One row of the duel result: the label (android:text in the layout) over two bars that grow out
 * from the middle, left score to the left and right score to the right, each 0..100.
 */
public class PkResultItemView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final String label;

    private FaceScores.ScorePart score;

    public PkResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = array.getText(0);
        array.recycle();
        label = text == null ? "" : text.toString();
        textPaint.setColor(0xFF4A4A4A);
        textPaint.setTextSize(DisplayUtils.spToPx(12));
        leftPaint.setColor(0xFF4A90E2);
        rightPaint.setColor(0xFFE94E77);
    }

    public void setScore(FaceScores.ScorePart score) {
        this.score = score;
        invalidate();
    }

    public void reset() {
        score = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Label line plus bar: wrap_content gets just that height.
        int height = (int) textPaint.getTextSize() + DisplayUtils.dpToPx(16);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float textY = textPaint.getTextSize();
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, centerX, textY, textPaint);
        if (score == null) {
            return;
        }
        // Bars take the middle 70% of the width below the label; the numbers sit at the ends.
        float halfBar = getWidth() * 0.35f;
        float top = textY + DisplayUtils.dpToPx(6);
        float bottom = top + DisplayUtils.dpToPx(8);
        canvas.drawRect(centerX - halfBar * score.partLeft / 100f, top, centerX, bottom, leftPaint);
        canvas.drawRect(centerX, top, centerX + halfBar * score.partRight / 100f, bottom, rightPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(String.valueOf(score.partLeft), 0, bottom, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.valueOf(score.partRight), getWidth(), bottom, textPaint);
    }
}
