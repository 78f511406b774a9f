/*
 * Three-way gender picker in which each choice is a group of a frame, a pointer and a label. A
 * click on a group's frame sets the selected state on all three of its views and clears it on the
 * other two groups, so their selected-state drawables switch together. It then passes the gender
 * code to the listener if one is set and sends a behavior event. The view lists are filled by the
 * companion binding class after onFinishInflate inflates the layout.
 */
package app.dalvavik.signs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.dalvavik.signs.R;

import butterknife.Action;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.b.a.c.StatisticUploader;

import java.util.List;

public class GenderSelectLayout extends FrameLayout {

	/**
	 * Gender values: 0 = boy, 1 = girl, 2 = either.
	 */
	public interface OnGenderChangeListener {

		void onChange(int gender);

	}

	private OnGenderChangeListener listener;

	@BindViews({R.id.fl_either, R.id.pointer_either, R.id.tv_either}) List<View> mEitherViews;

	@BindViews({R.id.fl_boy, R.id.pointer_boy, R.id.tv_boy}) List<View> mBoyViews;

	@BindViews({R.id.fl_girl, R.id.pointer_girl, R.id.tv_girl}) List<View> mGirlViews;

	/**
	 * Shared actions for ViewCollections.run; both ignore the index argument.
	 */
	private Action<View> selectAction = (view, index) -> view.setSelected(true);

	private Action<View> deselectAction = (view, index) -> view.setSelected(false);

	public GenderSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		inflate(getContext(), R.layout.layout_gender_select, this);
		ButterKnife.bind(this);
	}

	@OnClick void onEitherClick() {
		ViewCollections.run(mEitherViews, selectAction);
		ViewCollections.run(mBoyViews, deselectAction);
		ViewCollections.run(mGirlViews, deselectAction);
		// The listener stays null until setOnSelectedChangeListener is called, so early clicks
		// only update the views. The statistics call below runs either way.
		if (listener != null) {
			listener.onChange(2);
		}
		StatisticUploader.uploadBehavior("choose_gender", "either");
	}

	@OnClick void onBoyClick() {
		ViewCollections.run(mBoyViews, selectAction);
		ViewCollections.run(mEitherViews, deselectAction);
		ViewCollections.run(mGirlViews, deselectAction);
		if (listener != null) {
			listener.onChange(0);
		}
		StatisticUploader.uploadBehavior("choose_gender", "boy");
	}

	@OnClick void onGirlClick() {
		ViewCollections.run(mGirlViews, selectAction);
		ViewCollections.run(mEitherViews, deselectAction);
		ViewCollections.run(mBoyViews, deselectAction);
		if (listener != null) {
			listener.onChange(1);
		}
		StatisticUploader.uploadBehavior("choose_gender", "girl");
	}

	/**
	 * Replaces any previous listener; passing null stops notifications.
	 */
	public void setOnSelectedChangeListener(OnGenderChangeListener listener) {
		this.listener = listener;
	}
}
