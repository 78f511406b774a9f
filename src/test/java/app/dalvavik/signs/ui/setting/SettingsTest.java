/*
 * Checks the settings screen and what it opens: the mail rows, page links, About, the rating
 * dialog and the privacy page. Each screen is built directly with Robolectric.
 * ScreenRuns.freshInstall is called with a country code: with US the privacy row is hidden, and
 * with DE it opens PrivacyActivity. nextStarted reads the next intent the app started. The rating
 * test runs two installs on one activity: a high rating goes to the store, a low rating shows the
 * feedback button, and after either one RatingHelper no longer offers the rating.
 */
package app.dalvavik.signs.ui.setting;

import static app.dalvavik.signs.ui.ScreenRuns.click;
import static app.dalvavik.signs.ui.ScreenRuns.nextStarted;
import static app.dalvavik.signs.ui.ScreenRuns.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.R;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.ui.ScreenRuns;

/**
 * The tests share no fields; each builds its own activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Settings as the home screen's gear opens it. */
    private static SettingActivity settings() {
        // setup() creates, starts, resumes and shows the activity, so its views can be clicked.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * A mail row must start ACTION_SENDTO to the support mailto address, with the given subject.
     */
    private static void assertMail(Intent mail, String subject) {
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app-help.example", mail.getDataString());
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Clicks the row and expects the next started intent to be a VIEW of exactly that link.
     */
    private static void assertOpens(String url, Activity screen, int id) {
        click(screen.findViewById(id));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void rowsSendMailsAndOpenPages() {
        ScreenRuns.freshInstall("US");
        SettingActivity settings = settings();
        // With US the privacy row is gone; the privacy test shows it for DE.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_privacy).getVisibility());
        click(settings.findViewById(R.id.tv_setting_feedback));
        assertMail(nextStarted(), "Feedback");
        click(settings.findViewById(R.id.tv_setting_refund));
        assertMail(nextStarted(), "Request Refund");
        click(settings.findViewById(R.id.tv_setting_complaint));
        assertMail(nextStarted(), "Complaint and Advice");
        assertOpens("https://docs.example/document/refund-policy", settings, R.id.tv_setting_policy);
        click(settings.findViewById(R.id.tv_setting_about));
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndItsLinks() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.8.2", about.<TextView>findViewById(R.id.tv_app_version).getText().toString());
        assertOpens("https://docs.example/document/terms-of-service", about, R.id.tv_terms_of_use);
        assertOpens("https://docs.example/document/privacy-policy", about, R.id.tv_privacy_policy);
        click(about.findViewById(R.id.iv_back));
        assertTrue(about.isFinishing());
    }

    private static RateDialogFragment openRating(FragmentActivity settings) {
        click(settings.findViewById(R.id.tv_setting_rate_us));
        // Looked up by tag after the click; it is null if the click added no dialog.
        return (RateDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("RateDialogFragment");
    }

    /** A tap on the stars at the given share of the bar's width. */
    private static void rate(RateDialogFragment dialog, float share) {
        View stars = dialog.getView().findViewById(R.id.rb_app_rating);
        // A down and an up at the same x make one tap. For example, share 0.98 on a 500-pixel bar
        // touches at x = 490, near the last star.
        touch(stars, MotionEvent.ACTION_DOWN, stars.getWidth() * share);
        touch(stars, MotionEvent.ACTION_UP, stars.getWidth() * share);
        // The idle lets the dialog act on the rating before the caller checks the result.
        Idle.forMillis(100);
    }

    @Test
    public void highRatingGoesToTheStoreLowRatingOffersFeedback() {
        ScreenRuns.freshInstall("US");
        SettingActivity settings = settings();
        RateDialogFragment dialog = openRating(settings);
        click(dialog.getView().findViewById(R.id.iv_pop_close));
        // Opened from settings, the dialog is not counted against the quit prompt.
        assertTrue(RatingHelper.canShowRatingDialog());

        // 0.98 of the width is a high rating: it must show a toast, close the dialog and later
        // open the store page for the app's package.
        rate(openRating(settings), 0.98f);
        assertEquals(settings.getString(R.string.rate_to_GP_toast), ShadowToast.getTextOfLatestToast());
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("RateDialogFragment"));
        Intent[] store = new Intent[1];
        // The store intent arrives later, so nextStarted is polled with a limit of 15 and the
        // intent found is kept.
        Idle.until(() -> (store[0] = nextStarted()) != null, 15);
        assertEquals(Intent.ACTION_VIEW, store[0].getAction());
        assertTrue(store[0].getDataString().endsWith("details?id=app.dalvavik.signs"));
        // After a high rating neither check allows a prompt, including canShowRating with argument
        // 3.
        assertFalse(RatingHelper.canShowRatingDialog());
        assertFalse(RatingHelper.canShowRating(3));

        // A second install resets the rating state, so the low rating starts fresh on the same
        // settings activity.
        ScreenRuns.freshInstall("US");
        dialog = openRating(settings);
        // 0.35 of the width is a low rating: the dialog stays open and shows the feedback button.
        rate(dialog, 0.35f);
        View feedback = dialog.getView().findViewById(R.id.tv_send_feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertFalse(RatingHelper.canShowRatingDialog());
        // Feedback sends the same mail as the settings row and closes the dialog.
        click(feedback);
        assertMail(nextStarted(), "Feedback");
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("RateDialogFragment"));
    }

    @Test
    public void privacyOnlyInTheEuAndRefusingDataClearsIt() {
        ScreenRuns.freshInstall("DE");
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.tv_setting_privacy));
        assertEquals(PrivacyActivity.class.getName(), nextStarted().getComponent().getClassName());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Both switches start selected.
        assertTrue(privacy.findViewById(R.id.iv_permission_switch).isSelected());
        assertTrue(privacy.findViewById(R.id.iv_using_data_switch).isSelected());
        ActivityManager manager = (ActivityManager) privacy.getSystemService(Context.ACTIVITY_SERVICE);

        click(privacy.findViewById(R.id.iv_permission_switch));
        RefusePermissionDialog permission = (RefusePermissionDialog) privacy.getSupportFragmentManager()
                .findFragmentByTag("RefusePermissionDialog");
        // Cancel closes the dialog and leaves the app's data in place.
        click(permission.getView().findViewById(R.id.tv_cancel));
        assertNull(privacy.getSupportFragmentManager().findFragmentByTag("RefusePermissionDialog"));
        assertFalse(shadowOf(manager).isApplicationUserDataCleared());

        click(privacy.findViewById(R.id.iv_using_data_switch));
        RefuseUsingDataDialog data = (RefuseUsingDataDialog) privacy.getSupportFragmentManager()
                .findFragmentByTag("RefuseUsingDataDialog");
        // Yes on the data dialog clears the application's user data, as the ActivityManager shadow
        // records.
        click(data.getView().findViewById(R.id.tv_yes));
        assertTrue(shadowOf(manager).isApplicationUserDataCleared());
    }
}
