/*
 * Assigns DetectScoreView's score text, color bar and label fields by id and clears them on
 * unbind. The bar is looked up as a plain View, so any view type can serve there, while the two
 * texts must be TextViews or binding throws.
 */
package app.dalvavik.signs.widget;

import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DetectScoreView_ViewBinding implements Unbinder {

    private DetectScoreView target;


    public DetectScoreView_ViewBinding(DetectScoreView target, View source) {
        this.target = target;

        target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_result_score, "field 'mTvScore'", TextView.class);
        target.mScoreColorView = Utils.findRequiredView(source, R.id.result_score_color_view, "field 'mScoreColorView'");
        target.mTvProperty = Utils.findRequiredViewAsType(source, R.id.tv_result_property, "field 'mTvProperty'", TextView.class);
    }

    public void unbind() {
        // Setting the target to null first makes a second unbind throw.
        DetectScoreView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvScore = null;
        target.mScoreColorView = null;
        target.mTvProperty = null;
    }
}
