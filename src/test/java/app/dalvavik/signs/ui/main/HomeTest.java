/*
 * Builds MainActivity against home config values in user preferences and checks its card list, the
 * aging card's slider animation and the rating gates in front of features and back. cards reads
 * only the RecyclerView's attached children, so the tall h1400dp screen lets every card lay out.
 * agingCard sets the aging config and reloads the adapter, then runs the main looper one task at a
 * time through frames so the animation can be seen part-way. Each test starts from freshInstall,
 * which also sets TestActivity.showHomeItems back to false.
 */
package app.dalvavik.signs.ui.main;

import static app.dalvavik.signs.ui.ScreenRuns.click;
import static app.dalvavik.signs.ui.ScreenRuns.nextStarted;
import static app.dalvavik.signs.ui.ScreenRuns.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.R;
import app.dalvavik.signs.adapter.HomeAdapter;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.ui.ScreenRuns;
import app.dalvavik.signs.ui.scan.baby.BabyPredictorActivity;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.ui.setting.SettingActivity;
import app.dalvavik.signs.ui.test_setting.TestActivity;
import app.dalvavik.signs.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class HomeTest {

    /** The main screen as StartActivity opens it. */
    private static MainActivity home() {
        // Each call builds a new activity, so config changes made before it are read again.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView list(MainActivity home) {
        return home.findViewById(R.id.main_content_recycle);
    }

    /** The cards on screen: "aging", or a title with "*" for the free mark. */
    private static String cards(MainActivity home) {
        List<String> cards = new ArrayList<>();
        RecyclerView list = list(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            TextView title = card.findViewById(R.id.main_content_title);
            // The conditional binds looser than +, so a titled card gets "*" when its free mark is
            // visible, and a card with no title is the aging card.
            cards.add(title == null ? "aging" : title.getText()
                    + (card.findViewById(R.id.iv_free_mask).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return String.join(",", cards);
    }

    @Test
    public void cardsFollowTheConfigOrTheTestSwitch() {
        ScreenRuns.freshInstall("US");
        PrefsHelper prefs = PrefsHelper.getUserPrefs();
        // Going by the expected list: -1 hides a card, 0 shows it plain, and 1 or 2 show it with
        // the free mark, so palm and beauty are hidden while emoji and face get "*".
        prefs.putInt("old_config", 0);
        prefs.putInt("palm", -1);
        prefs.putInt("emoji", 1);
        prefs.putInt("baby_config", 0);
        prefs.putInt("face_config", 2);
        prefs.putInt("beauty_config", -1);
        assertEquals("aging,Comic Face*,Baby Predictor,Future Teller*", cards(home()));

        // The test switch brings back the hidden cards in their fixed order, each keeping its free
        // mark.
        TestActivity.showHomeItems = true;
        assertEquals("aging,Palm Reading,Comic Face*,Baby Predictor,Future Teller*,Beauty Duel",
                cards(home()));
    }

    /** The aging card of a home screen that opened without it. */
    private static View agingCard(MainActivity home) {
        // The card comes in when the list reloads. Its frames are then run one task at a time,
        // since an idle runs a whole animation at once here.
        PrefsHelper.getUserPrefs().putInt("old_config", 0);
        ((HomeAdapter) list(home).getAdapter()).loadItems();
        // Runs at most 50 single tasks, stopping as soon as the first child holds the slider,
        // since an idle would run the whole entry animation at once.
        for (int i = 0; i < 50 && list(home).getChildAt(0).findViewById(R.id.sb_old_level) == null; i++) {
            frames(1);
        }
        return list(home).getChildAt(0);
    }

    @Test
    public void agingSliderAnimatesUntilTouched() {
        ScreenRuns.freshInstall("US");
        // The home screen opens without the aging card, so agingCard has to bring it in through a
        // reload.
        PrefsHelper.getUserPrefs().putInt("old_config", -1);
        View card = agingCard(home());
        SeekBar slider = card.findViewById(R.id.sb_old_level);
        View aged = card.findViewById(R.id.iv_result);
        int before = slider.getProgress();
        // Thirty single tasks move the animation on without finishing it.
        frames(30);
        assertNotEquals(before, slider.getProgress());
        // The aged image's alpha follows the progress over 100, so progress 40 gives an alpha of
        // 0.4.
        assertEquals(slider.getProgress() / 100f, aged.getAlpha(), 0.001f);

        // A drag from x=5 to half the width stops the animation; the progress it leaves must then
        // hold through 30 more tasks.
        touch(slider, MotionEvent.ACTION_DOWN, 5);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f);
        int dragged = slider.getProgress();
        frames(30);
        assertEquals(dragged, slider.getProgress());
        assertEquals(dragged / 100f, aged.getAlpha(), 0.001f);
    }

    @Test
    public void agingSliderStopsWhenTheHomeScreenCloses() {
        ScreenRuns.freshInstall("US");
        PrefsHelper.getUserPrefs().putInt("old_config", -1);
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
        SeekBar slider = agingCard(run.get()).findViewById(R.id.sb_old_level);
        // Destroying the activity must stop the slider's animation, so later tasks leave its
        // progress where it was.
        run.pause().stop().destroy();
        int left = slider.getProgress();
        frames(30);
        assertEquals(left, slider.getProgress());
    }

    private static void frames(int tasks) {
        for (int i = 0; i < tasks; i++) {
            // runOneTask runs one queued main-thread task, unlike idle, which runs them all.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Rating gate: the code-3 dialog comes first while the config names it and nobody has rated. */
    @Test
    public void cardOpensItsFeatureAfterTheRatingDialogWhereDue() {
        ScreenRuns.freshInstall("US");
        MainActivity home = home();
        // Under the fresh install's config the second card is the baby card, as the started
        // activity confirms.
        View baby = list(home).getChildAt(1);
        click(baby);
        assertEquals(BabyPredictorActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With rate code 3 in the config and no rating yet, the dialog comes before the feature.
        PrefsHelper.getUserPrefs().putBoolean("contain_rate_3", true);
        click(baby);
        RateDialogFragment rating = (RateDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("RateDialogFragment");
        assertNotNull(rating);
        // While the dialog is up, nothing is started.
        assertNull(nextStarted());
        // Closing the dialog goes on to the feature the card asked for.
        click(rating.getView().findViewById(R.id.iv_pop_close));
        assertEquals(BabyPredictorActivity.class.getName(), nextStarted().getComponent().getClassName());

        // After the user has rated, the card opens its feature directly again.
        RatingHelper.markRated();
        click(baby);
        assertEquals(BabyPredictorActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Rating gate: the quit dialog is offered once, and back then leaves. */
    @Test
    public void gearOpensSettingsAndBackRatesOnceThenLeaves() {
        ScreenRuns.freshInstall("US");
        MainActivity home = home();
        click(home.findViewById(R.id.main_setting));
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The first back shows the rating dialog instead of leaving, and the dialog appears after
        // a short delay.
        home.onBackPressed();
        Idle.forMillis(100);
        RateDialogFragment rating = (RateDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("RateDialogFragment");
        assertNotNull(rating);
        assertFalse(home.isFinishing());
        click(rating.getView().findViewById(R.id.iv_pop_close));
        // The dialog has been offered once, so the second back finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertFalse(RatingHelper.canShowRatingDialog());
    }
}
