/*
 * Runs the base binding first so the inherited fields are bound, then binds mTipsWave. This class
 * adds nothing to unbind.
 */
package app.dalvavik.signs.ui.scan.hand;

import android.view.View;

import app.dalvavik.signs.R;
import app.dalvavik.signs.ui.scan.base.TakePhotoFragment_ViewBinding;

import butterknife.internal.Utils;

public class TakeHandPhotoFragment_ViewBinding extends TakePhotoFragment_ViewBinding {
  private TakeHandPhotoFragment target;

  public TakeHandPhotoFragment_ViewBinding(TakeHandPhotoFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mTipsWave = Utils.findRequiredView(source, R.id.tips_wave, "field 'mTipsWave'");
  }
}
