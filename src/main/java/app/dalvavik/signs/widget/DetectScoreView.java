/*
 * Score panel that shows a number and a colored bar whose height follows the score, with a label
 * and a bar drawable taken from XML attributes. The attributes are read in the constructor and
 * held until the children exist. They are applied once the layout is inflated and bound, and
 * setScore updates the text and bar height after that.
 */
package app.dalvavik.signs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.util.DisplayUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class DetectScoreView extends FrameLayout {

    @BindView(R.id.tv_result_score)
    TextView mTvScore;

    @BindView(R.id.result_score_color_view)
    View mScoreColorView;

    @BindView(R.id.tv_result_property)
    TextView mTvProperty;

    private Drawable scoreDrawable;
    private String propertyText;

    public DetectScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readStyleAttributes(context, attrs);
    }

    private void readStyleAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray scoreViewStyleArray = context.obtainStyledAttributes(attrs, R.styleable.DetectScoreView);
        // Indexes follow the styleable's attribute order: 1 is the bar drawable and 0 the label
        // text; either may be null when its attribute is absent.
        scoreDrawable = scoreViewStyleArray.getDrawable(1);
        propertyText = scoreViewStyleArray.getString(0);

        scoreViewStyleArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children come from a separate layout inflated into this frame, so the stored attributes
        // can only be applied after binding.
        inflate(getContext(), R.layout.layout_detect_result_score, this);

        ButterKnife.bind(this);

        mScoreColorView.setBackground(scoreDrawable);
        mTvProperty.setText(propertyText);
    }

    public void setScore(int score) {
        mTvScore.setText(String.valueOf(score));
        // Full height is 112 dp at score 100; multiplying before the integer division keeps
        // precision, so if 112 dp is 336 px, a score of 45 gives 336 * 45 / 100 = 151 px.
        mScoreColorView.getLayoutParams().height = DisplayUtils.dpToPx(112f) * score / 100;
        // The params are changed in place, so a bar already on screen is laid out again.
        mScoreColorView.requestLayout();
    }
}
