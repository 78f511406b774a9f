/*
 * Fills BlurringView's four view fields from the inflated hierarchy and routes taps on the close
 * and get-result views to their handlers. The two clickable views are kept so that unbind can
 * remove their listeners. unbind then clears the target's fields and can succeed only once per
 * binding.
 */
package app.dalvavik.signs.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BlurringView_ViewBinding implements Unbinder {

    private BlurringView target;


    private View closeView;

    private View resultView;

    public BlurringView_ViewBinding(BlurringView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, so a layout mismatch fails at bind time rather than on first use.
        target.mIvBlurBg = Utils.findRequiredViewAsType(source, R.id.iv_blur_bg, "field 'mIvBlurBg'", ImageView.class);
        target.mFlTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'mFlTitle'", FrameLayout.class);
        // One lookup serves both the field and the click handler: the same view object is cast for
        // the field and given the listener.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onCloseClick'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        this.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onCloseClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_get_result, "field 'mTvGetResult' and method 'onGetResultClick'");
        target.mTvGetResult = Utils.castView(view, R.id.tv_get_result, "field 'mTvGetResult'", TextView.class);
        this.resultView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onGetResultClick();
            }
        });
    }


    public void unbind() {
        // Copied into a local so the field can be set to null first; a second call then sees null
        // and throws.
        BlurringView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvBlurBg = null;
        target.mFlTitle = null;
        target.mIvClose = null;
        target.mTvGetResult = null;

        // Removing the listeners stops a view that is still held from calling into a cleared
        // target.
        this.closeView.setOnClickListener(null);
        this.closeView = null;

        this.resultView.setOnClickListener(null);
        this.resultView = null;

    }
}
