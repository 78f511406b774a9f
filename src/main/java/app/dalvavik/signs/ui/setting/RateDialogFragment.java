/*
 * Shows a star-rating dialog and routes the user by the number of stars picked: four or five stars
 * close the dialog and open the store page after a short delay, while one to three reveal a
 * feedback link. Static factories set the source tag that goes into every statistics event, and
 * two of them also count the showing through RatingHelper. Clicks on the feedback link and on the
 * close icon both arrive at onClose through the generated binding class.
 */
package app.dalvavik.signs.ui.setting;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseDialogFragment;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.util.AppUtils;
import app.dalvavik.signs.util.RxUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.b.a.c.StatisticUploader;

public class RateDialogFragment extends BaseDialogFragment<androidx.appcompat.app.AppCompatActivity> {

    @BindView(R.id.rb_app_rating)
    RatingBar mRatingBar;
    @BindView(R.id.tv_send_feedback)
    TextView mTvFeedback;
    /**
     * Tag sent with each statistics event; it stays null when the dialog is built with the plain
     * constructor, as SettingActivity does.
     */
    private String source;

    public static void showOnQuit(FragmentManager fm) {
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.source = "quit";
        dialog.show(fm, "RateDialogFragment");
        RatingHelper.countRatingDialogShown();
        StatisticUploader.uploadBehavior("rate_show", "quit");
    }

    /**
     * Stores the caller's callback in the inherited onDismissCallback field before the dialog is
     * shown.
     */
    public static void showOnClose(FragmentManager fm, Runnable dismissCallback) {
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.onDismissCallback = dismissCallback;
        dialog.source = "close_result_page";
        dialog.show(fm, "RateDialogFragment");
        RatingHelper.countRatingDialogShown();
        StatisticUploader.uploadBehavior("rate_show", "close_result_page");
    }

    /**
     * Unlike the other two factories, this one does not call RatingHelper.countRatingDialogShown;
     * the source is the code as text, so 7 becomes "7".
     */
    public static void showWithCode(FragmentManager fragmentManager, int code, Runnable dismissCallback) {
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.onDismissCallback = dismissCallback;
        dialog.source = String.valueOf(code);
        dialog.show(fragmentManager, "RateDialogFragment");
        StatisticUploader.uploadBehavior("rate_show", String.valueOf(code));
    }

    @Override
    protected void onViewReady() {
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser)
                -> onRatingChanged(ratingBar, rating, fromUser));
    }

    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Ignores changes made by code, including the setRating call below, which would otherwise
        // re-enter this listener.
        if (!fromUser) return;

        // Round to whole stars, never below one
        int rate = Math.max((int) (rating + 0.5f), 1);
        // Snaps the bar to the rounded value, so 3.5 becomes 4 and 0.4 becomes 1.
        ratingBar.setRating(rate);
        // Four or more stars count as positive and leave the dialog; lower ratings keep it open so
        // the feedback link can be used.
        if (rate >= 4) {
            Toast.makeText(activity, R.string.rate_to_GP_toast, Toast.LENGTH_SHORT).show();
            StatisticUploader.uploadBehavior("rate_GP", source);
            // The dismissal is issued first and the store is opened 100 ms later on a delayed
            // task.
            dismissAllowingStateLoss();
            RxUtils.runDelayed(100L, this::openGooglePlay);
        } else {
            mTvFeedback.setVisibility(View.VISIBLE);
        }
        // Runs for every rating the user sets: the star count and source are reported, then
        // RatingHelper.markRated records that a rating was given.
        StatisticUploader.uploadBehavior("rate_star", String.valueOf(rate), source);
        RatingHelper.markRated();
    }

    private void openGooglePlay() {
        AppUtils.openGooglePlay(activity);
    }

    @OnClick
    void onClose(View view) {
        // The feedback text and the close icon share this handler; only the feedback view opens
        // the feedback flow, and either click dismisses.
        if (view.getId() == R.id.tv_send_feedback) {
            AppUtils.sendFeedback(activity);
            StatisticUploader.uploadBehavior("user_feedback", "rate_show");
        }
        dismissAllowingStateLoss();
    }

    @Override
    protected boolean handleBackPressed() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rate_dialog;
    }
}
