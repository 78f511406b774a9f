/*
 * Starts StartActivity through the manifest's launcher intent, after ScreenRuns.freshInstall has
 * set the IP country, and follows the splash video. READY brings up the enter button and the
 * consent row, and the end of the video sends a returning user on. Enter starts
 * PurchaseNewActivity and then MainActivity, or MainActivity alone for VIP users. EU installs go
 * through the GDPR dialogs first. Several tests loop over two cases and call freshInstall on each
 * pass, because preferences and singletons outlive a test. The started-activity queue is read in
 * order, so each nextStarted call takes the next start.
 */
package app.dalvavik.signs.ui;

import static app.dalvavik.signs.ui.ScreenRuns.click;
import static app.dalvavik.signs.ui.ScreenRuns.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.engine.config2.InstallState;
import app.dalvavik.signs.ui.gdpr.GDPRFirstDialog;
import app.dalvavik.signs.ui.gdpr.GDPRSecondDialog;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.purchase.PurchaseNewActivity;
import app.dalvavik.signs.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The manifest's launcher intent, as the app is started. */
    private StartActivity launch() {
        // Resolving the launcher intent also checks that the manifest makes StartActivity the
        // entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so the player is running when this returns.
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    private static int videoState(StartActivity start) {
        return ((PlayerView) start.findViewById(R.id.player_view)).getPlayer().getPlaybackState();
    }

    private static boolean entered() {
        PrefsHelper prefs = PrefsHelper.getUserPrefs();
        // Entry counts only when both flags are saved.
        return prefs.getBoolean("already_enter_app") && prefs.getBoolean("had_agree_gdpr");
    }

    private static void assertEnteredMain(StartActivity start) {
        assertTrue(entered());
        // The purchase screen is started before main, so it is queued first.
        assertEquals(PurchaseNewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void firstRunRevealsConsentRowOnReadyAndEnters() {
        ScreenRuns.freshInstall("US");
        StartActivity start = launch();
        View enter = start.findViewById(R.id.tv_enter_app);
        View agreeRow = start.findViewById(R.id.ll_agree);
        // Idling runs a started animation to its end here; READY is what starts it.
        Idle.until(() -> enter.getTranslationY() == 0 && agreeRow.getAlpha() == 1, 60);
        // ExoPlayer's READY is 3 and ENDED is 4, and the video may already have ended by now, so
        // the check uses at least READY.
        assertTrue(videoState(start) >= Player.STATE_READY);

        View check = start.findViewById(R.id.iv_check);
        // The check icon toggles enter: the first tap unticks consent and disables enter, and the
        // second ticks it and enables enter again.
        assertTrue(enter.isEnabled());
        click(check);
        assertFalse(enter.isEnabled());
        click(check);
        assertTrue(enter.isEnabled());

        click(start.findViewById(R.id.tv_agree));
        // Tapping the agree text opens the privacy policy document in a viewer through an
        // ACTION_VIEW intent.
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://docs.google.com/document/d/PRIVACY_POLICY_DOC_ID/edit?usp=sharing",
                privacy.getDataString());

        // A first run stays on the splash when the video ends; only enter leaves it.
        Idle.until(() -> videoState(start) == Player.STATE_ENDED, 60);
        // Even after the video ends, a first run waits for enter.
        assertFalse(start.isFinishing());
        click(enter);
        assertEnteredMain(start);
    }

    /** VIP users, as after a verified purchase, get no purchase screen on top. */
    @Test
    public void returningUserGoesToMainWhenTheVideoEnds() {
        // Each pass calls freshInstall, but the VIP level lives outside those preferences, so it
        // is reset in the finally block.
        for (boolean vip : new boolean[]{false, true}) {
            ScreenRuns.freshInstall("US");
            PrefsHelper.getUserPrefs().putBoolean("already_enter_app", true);
            PrefsHelper.getUserPrefs().putBoolean("had_agree_gdpr", true);
            if (vip) {
                VipManager.getInstance().setVipLevel2();
            }
            try {
                StartActivity start = launch();
                // The end of the video is what finishes the splash for a returning user.
                Idle.until(start::isFinishing, 60);
                assertEquals(Player.STATE_ENDED, videoState(start));
                if (vip) {
                    assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
                    // The VIP case queues nothing after main, so no purchase screen was started.
                    assertNull(nextStarted());
                } else {
                    assertEnteredMain(start);
                }
            } finally {
                // Running this in finally means a failed assertion can't leave a VIP user behind
                // for the next pass or the next test.
                VipManager.getInstance().setVipLevel1();
            }
        }
    }

    @Test
    public void euUserDecliningBothDialogsClosesAndSavesNothing() {
        // A DE install needs consent, so enter opens the first dialog and not main.
        ScreenRuns.freshInstall("DE");
        StartActivity start = launch();
        click(start.findViewById(R.id.tv_enter_app));
        assertTrue(dialog(start) instanceof GDPRFirstDialog);
        click(dialog(start).getView().findViewById(R.id.tv_disagree));
        // The second dialog comes up after a delay, and under the same tag that dialog() looks up.
        Idle.forMillis(300);
        assertTrue(dialog(start) instanceof GDPRSecondDialog);
        click(dialog(start).getView().findViewById(R.id.tv_disagree));
        assertTrue(start.isFinishing());
        assertFalse(PrefsHelper.getUserPrefs().getBoolean("already_enter_app"));
        assertFalse(InstallState.hasAgreedGdpr());
        // Declining both dialogs finishes the splash without starting anything or saving consent.
        assertNull(nextStarted());
    }

    @Test
    public void euUserAgreeingInEitherDialogEntersWithItsStatistic() {
        for (boolean inFirst : new boolean[]{true, false}) {
            ScreenRuns.freshInstall("DE");
            StartActivity start = launch();
            click(start.findViewById(R.id.tv_enter_app));
            if (!inFirst) {
                click(dialog(start).getView().findViewById(R.id.tv_disagree));
                Idle.forMillis(300);
            }
            View agree = dialog(start).getView().findViewById(R.id.tv_agree);
            click(agree);
            if (inFirst) {
                // The first tap dismisses the dialog and enters, so a second tap must not add
                // another start, as the assertNull below confirms.
                click(agree); // before the dismissal: answers nothing
            }
            assertEnteredMain(start);
            assertNull(nextStarted());
            // The recorded statistic names the dialog that got the consent.
            String statistic = inFirst ? "agreeGdprDialog" : "agreeGdprRetainDialog";
            Idle.until(() -> ScreenRuns.received(statistic), 30);
        }
    }

    /** GDPR need: outside the EU, or for installs older than version 18, enter needs no dialog. */
    @Test
    public void noConsentDialogOutsideTheEuOrForOldInstalls() {
        ScreenRuns.freshInstall("US");
        // Outside the EU no consent is needed, even on a fresh install.
        assertFalse(InstallState.needsGdprConsent());
        ScreenRuns.freshInstall("DE");
        assertTrue(InstallState.needsGdprConsent());
        PrefsHelper.getUserPrefs().putInt("user_install_version_code", 17);
        // init reads the preferences again, so the older install version takes effect.
        InstallState.getInstance().init();
        StartActivity start = launch();
        click(start.findViewById(R.id.tv_enter_app));
        assertNull(dialog(start));
        assertEnteredMain(start);
    }

    /**
     * Both GDPR dialogs are found under this one tag, so the same lookup finds the second dialog
     * after the first is declined.
     */
    private static Fragment dialog(StartActivity start) {
        return start.getSupportFragmentManager().findFragmentByTag("GDPRFirstDialog");
    }
}
