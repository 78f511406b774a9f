/*
 * Connects GenderSelectLayout to its inflated views. Click listeners go only on the three frame
 * views and call the matching click method. Each gender's frame, pointer and label are gathered
 * into one list on the target. unbind clears the lists and the listeners and can run only once.
 */
package app.dalvavik.signs.widget;

import android.view.View;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GenderSelectLayout_ViewBinding implements Unbinder {
  private GenderSelectLayout target;

  /**
   * Only the frames are kept here, because they are the only views given listeners that unbind
   * must remove.
   */
  private View viewFlEither;

  private View viewFlBoy;

  private View viewFlGirl;

  public GenderSelectLayout_ViewBinding(final GenderSelectLayout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fl_either, "method 'onEitherClick'");
    viewFlEither = view;
    // Debounced, so several rapid taps trigger one selection rather than one per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEitherClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_boy, "method 'onBoyClick'");
    viewFlBoy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBoyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_girl, "method 'onGirlClick'");
    viewFlGirl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGirlClick();
      }
    });
    // The frames are looked up a second time for the lists. A missing id throws instead of adding
    // null, so each list always holds its three views.
    target.mEitherViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.fl_either, "field 'mEitherViews'"), 
        Utils.findRequiredView(source, R.id.pointer_either, "field 'mEitherViews'"), 
        Utils.findRequiredView(source, R.id.tv_either, "field 'mEitherViews'"));
    target.mBoyViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.fl_boy, "field 'mBoyViews'"), 
        Utils.findRequiredView(source, R.id.pointer_boy, "field 'mBoyViews'"), 
        Utils.findRequiredView(source, R.id.tv_boy, "field 'mBoyViews'"));
    target.mGirlViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.fl_girl, "field 'mGirlViews'"), 
        Utils.findRequiredView(source, R.id.pointer_girl, "field 'mGirlViews'"), 
        Utils.findRequiredView(source, R.id.tv_girl, "field 'mGirlViews'"));
  }

  @Override
  public void unbind() {
    GenderSelectLayout target = this.target;
    // A second unbind throws here instead of failing on the fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEitherViews = null;
    target.mBoyViews = null;
    target.mGirlViews = null;

    // Detaching the listeners frees the views from the anonymous classes, which hold the target.
    viewFlEither.setOnClickListener(null);
    viewFlEither = null;
    viewFlBoy.setOnClickListener(null);
    viewFlBoy = null;
    viewFlGirl.setOnClickListener(null);
    viewFlGirl = null;
  }
}
