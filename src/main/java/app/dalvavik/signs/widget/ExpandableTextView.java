/*
 * Text view that starts limited to six lines and can grow to its full height with an animation. An
 * OnExpandStateListener owned by the caller holds the state. applyExpandState decides on the first
 * call whether the text needs collapsing at all and applies the line limit for the stored state.
 * animateExpand switches to the full state while animating this view's height up and another
 * view's height down to nothing.
 */
package app.dalvavik.signs.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import app.dalvavik.signs.util.DisplayUtils;

public class ExpandableTextView extends CustomFontTextView {

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLineSpacing(0, 1.2f);
		// The end ellipsis marks text cut off by the six-line limit.
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void animateExpand(OnExpandStateListener stateListener, View target) {
		// The target is disabled so it can't start a second expansion, and the state becomes fully
		// shown at once, before the animation runs.
		target.setEnabled(false);
		stateListener.setState(2);
		// Both measurements use the current width and an unbounded height. The first, under the
		// current line limit, gives the collapsed height; the second, with the limit lifted, gives
		// the full height. The view must already be measured, because getMeasuredWidth supplies
		// the width.
		measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int originalMeasureHeight = getMeasuredHeight();
		this.setMaxLines(Integer.MAX_VALUE);
		measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int targetHeight = getMeasuredHeight();
		int originalTargetHeight = target.getHeight();
		ValueAnimator va = ValueAnimator.ofInt(originalMeasureHeight, targetHeight);
		va.addUpdateListener(animation -> {
			float factor = animation.getAnimatedFraction();
			// At the end the height returns to WRAP_CONTENT so later text changes can resize the
			// view, and the target leaves the layout instead of staying at height 0.
			if (factor >= 1.0f) {
				getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				target.setVisibility(View.GONE);
			} else {
				getLayoutParams().height = (Integer) animation.getAnimatedValue();
				// The target shrinks in step with the fraction: a 48px target is 24px at fraction
				// 0.5.
				target.getLayoutParams().height = (int) (originalTargetHeight * (1f - factor));
			}
			ExpandableTextView.this.requestLayout();
		});
		va.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
		va.setDuration(300).start();
	}

	public int applyExpandState(OnExpandStateListener stateChange) {
		if (stateChange.getState() == 0) {
			setMaxLines(6);
			// Lines are counted at the screen width less 72dp rather than the view's own width, so
			// this works before layout. e.g. 8 wrapped lines give state 1, while 5 lines give
			// state 2, since nothing would be hidden.
			int width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(72);
			if (countLines(width) > 6) {
				stateChange.setState(1);
			} else {
				stateChange.setState(2);
			}
		} else if (stateChange.getState() == 1) {
			setMaxLines(6);
		} else {
			setMaxLines(Integer.MAX_VALUE);
		}
		return stateChange.getState();
	}

	private int countLines(int width) {
		// Counts lines for the whole text with no line limit. Line spacing changes only the
		// height, not where lines wrap.
		StaticLayout textLayout = new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
		return textLayout.getLineCount();
	}

	/**
	 * States: 0 = not measured yet, 1 = collapsed to 6 lines, 2 = fully shown.
	 */
	public interface OnExpandStateListener {

		void setState(int newValue);

		int getState();

	}
}
