/*
 * Wires EthnicitySelectLayout to its inflated views. The constructor looks up each required view
 * by id, stores mTvEither and the five option views on the target, and attaches click listeners
 * that call onCloseSelect or onEthnicityClick. Each view that gets a listener is also kept in a
 * field here so unbind can detach it later. unbind reverses this work once, and a second call
 * throws.
 */
package app.dalvavik.signs.widget;

import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EthnicitySelectLayout_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private EthnicitySelectLayout target;

  private View viewTvEither;

  private View viewTvWhiteCa;

  private View viewTvWhiteMe;

  private View viewTvAsianEast;

  private View viewTvAsianSouth;

  private View viewTvBlack;

  public EthnicitySelectLayout_ViewBinding(final EthnicitySelectLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with this description in the message, if the id is absent from the
    // source layout.
    view = Utils.findRequiredView(source, R.id.tv_either, "field 'mTvEither' and method 'onCloseSelect'");
    target.mTvEither = Utils.castView(view, R.id.tv_either, "field 'mTvEither'", TextView.class);
    viewTvEither = view;
    // The debouncing listener ignores further debounced clicks until the main thread has handled
    // the current one, so a fast double tap runs onCloseSelect only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseSelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_white_ca, "method 'onEthnicityClick'");
    viewTvWhiteCa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to TextView and fails, naming the method and parameter
        // position, if it is some other type.
        target.onEthnicityClick(Utils.castParam(
          v, "doClick", 0, "onEthnicityClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_white_me, "method 'onEthnicityClick'");
    viewTvWhiteMe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEthnicityClick(Utils.castParam(
          v, "doClick", 0, "onEthnicityClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_asian_east, "method 'onEthnicityClick'");
    viewTvAsianEast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEthnicityClick(Utils.castParam(
          v, "doClick", 0, "onEthnicityClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_asian_south, "method 'onEthnicityClick'");
    viewTvAsianSouth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEthnicityClick(Utils.castParam(
          v, "doClick", 0, "onEthnicityClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_black, "method 'onEthnicityClick'");
    viewTvBlack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEthnicityClick(Utils.castParam(
          v, "doClick", 0, "onEthnicityClick", 0, TextView.class));
      }
    });
    // The five option views are looked up again for the list. The order here fixes the index that
    // ViewCollections.run passes to updateEthnicityColor. Required lookups throw instead of
    // returning null, so listFilteringNull always leaves five entries.
    target.mEthnicityViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_white_ca, "field 'mEthnicityViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_white_me, "field 'mEthnicityViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_asian_east, "field 'mEthnicityViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_asian_south, "field 'mEthnicityViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_black, "field 'mEthnicityViews'", TextView.class));
  }

  @Override
  public void unbind() {
    EthnicitySelectLayout target = this.target;
    // Guards against a second unbind. The target is read into a local first so its fields can
    // still be cleared after this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEither = null;
    target.mEthnicityViews = null;

    // Removing the listeners frees the views from the anonymous classes, which hold the target.
    viewTvEither.setOnClickListener(null);
    viewTvEither = null;
    viewTvWhiteCa.setOnClickListener(null);
    viewTvWhiteCa = null;
    viewTvWhiteMe.setOnClickListener(null);
    viewTvWhiteMe = null;
    viewTvAsianEast.setOnClickListener(null);
    viewTvAsianEast = null;
    viewTvAsianSouth.setOnClickListener(null);
    viewTvAsianSouth = null;
    viewTvBlack.setOnClickListener(null);
    viewTvBlack = null;
  }
}
