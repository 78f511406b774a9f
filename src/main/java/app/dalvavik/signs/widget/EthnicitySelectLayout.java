/*
 * Overlay panel that lets the user pick one ethnicity option, shown and hidden with a circular
 * reveal anchored at its top edge. Callers open it through show, which stores the listener. A
 * click on an option recolors all options, marks the chosen one, copies its text into mTvEither,
 * passes the option text and the numeric id from its tag to the listener, and hides the panel.
 * Clicking mTvEither only hides it. The view fields are filled by the companion binding class once
 * onFinishInflate has inflated the layout.
 */
package app.dalvavik.signs.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewAnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.util.DisplayUtils;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.b.a.c.StatisticUploader;

import java.util.List;

public class EthnicitySelectLayout extends FrameLayout {

	@BindView(R.id.tv_either) TextView mTvEither;

	@BindViews({R.id.tv_white_ca, R.id.tv_white_me, R.id.tv_asian_east, R.id.tv_asian_south, R.id.tv_black})
	List<TextView> mEthnicityViews;

	private OnEthnicitySelectListener listener;

	public EthnicitySelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A clickable panel consumes touches, so taps don't reach views behind it while it is
		// showing.
		setClickable(true);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must be inflated before bind, because binding looks up the option views by id
		// inside it.
		inflate(getContext(), R.layout.layout_ethnicity_select, this);
		ButterKnife.bind(this);
	}

	@OnClick void onCloseSelect() {
		animateVisibility(false);
	}

	@OnClick void onEthnicityClick(final TextView textView) {
		// Every option's drawable is cleared first; if this loop ran after the check mark was set
		// below, it would wipe that mark too.
		ViewCollections.run(mEthnicityViews, (view, index) -> {
			updateEthnicityColor(textView, view, index);
		});
		mTvEither.setText(textView.getText());
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ethnicity_choose, 0);
		if (listener != null) {
			// tag format: "<id>-<statistics label>"
			String[] ethnicity = ((String) textView.getTag()).split("-");
			listener.onSelect(textView.getText().toString(), Integer.parseInt(ethnicity[0]));
			StatisticUploader.uploadBehavior("choose_ethnicity", ethnicity[1]);
		}
		animateVisibility(false);
	}

	/**
	 * The chosen option gets full-alpha text and the others half alpha (0x80). The index from
	 * ViewCollections is unused.
	 */
	private static void updateEthnicityColor(TextView selected, TextView option, int index) {
		if (selected.getId() == option.getId()) {
			option.setTextColor(0xFF4A4A4A);
		} else {
			option.setTextColor(0x804A4A4A);
		}
		option.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	public void show(OnEthnicitySelectListener listener) {
		this.listener = listener;
		// Visibility is set before the reveal starts so the animation plays on a shown view.
		setVisibility(VISIBLE);
		animateVisibility(true);
	}

	private void animateVisibility(boolean enter) {
		// The reveal is centred 140dp from the left on the top edge and grows from radius 0 to
		// 240dp. The exit branch swaps the radii and sets GONE when it ends, so the hidden panel
		// stops taking touches.
		Animator animator = ViewAnimationUtils.createCircularReveal(this, DisplayUtils.dpToPx(140), 0, 0, DisplayUtils.dpToPx(240));
		if (!enter) {
			animator = ViewAnimationUtils.createCircularReveal(this, DisplayUtils.dpToPx(140), 0, DisplayUtils.dpToPx(240), 0);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override public void onAnimationEnd(Animator animation) {
					setVisibility(GONE);
				}
			});
		}
		animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
		animator.setDuration(600).start();
	}

	public interface OnEthnicitySelectListener {
		void onSelect(String ethnicity, int ethnicityId);
	}


}
