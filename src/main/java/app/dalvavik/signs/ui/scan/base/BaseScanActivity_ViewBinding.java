/*
 * Binds the pager of BaseScanActivity after the superclass constructor has done the bindings of
 * BaseActivity_ViewBinding.
 */
package app.dalvavik.signs.ui.scan.base;

import android.view.View;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity_ViewBinding;
import app.dalvavik.signs.widget.NoScrollViewPager;

import butterknife.internal.Utils;

public class BaseScanActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BaseScanActivity target;

  public BaseScanActivity_ViewBinding(BaseScanActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the view is missing or is not a NoScrollViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.scan_container, "field 'mViewPager'", NoScrollViewPager.class);
  }
}
