/*
 * Binds BaseActivity's content-frame field when constructed and clears it on unbind. Unbind may
 * run only once: a second call throws IllegalStateException because the target reference has
 * already been nulled.
 */
package app.dalvavik.signs.common;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.mContentView = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.content, "field 'mContentView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
  }
}
