/*
 * Robolectric tests of the state the app's start-up leaves behind: a chained crash handler, the
 * SDK's app info and install time, user preference flags, an A/B user type saved in the ab_test
 * preferences, and price texts once billing has answered. They also check install-day counting,
 * the upgrade and GDPR rules that InstallState.init applies, and that repeated A/B
 * re-initialisation draws both types. Each test runs under the StatisticFlows.keepUserPrefs rule.
 */
package app.dalvavik.signs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmetec.sdk.SdkCore;

import com.b.a.c.StatisticFlows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import app.dalvavik.signs.engine.abtest.AbManager;
import app.dalvavik.signs.engine.abtest.EngineSettings;
import app.dalvavik.signs.engine.config2.InstallState;
import app.dalvavik.signs.util.PrefsHelper;

/** App.onCreate (run by RunApp before each test) and the install, A/B and price rules it sets up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final TestRule keptPrefs = StatisticFlows.keepUserPrefs();
    private final PrefsHelper prefs = PrefsHelper.getUserPrefs();

    @Test
    public void startInstallsCrashHandlerSdkInstallStateAbTypeAndStorePrices() {
        // Only the end of the class name is compared, so a ChainedUncaughtHandler in any package
        // passes.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().endsWith("ChainedUncaughtHandler"));
        assertEquals("Face Reading", SdkCore.getAppInfo().appPrefix);
        assertTrue(SdkCore.getFirstInstallTime() > 0);
        assertTrue(prefs.getBoolean("user_already_initialize"));
        assertTrue(prefs.getLong("user_version_install_time_38") > 0);
        String type = EngineSettings.getInstance().getUserType();
        // The drawn type must be one of the two groups, and the same value must be saved in the
        // ab_test preferences.
        assertTrue(type.equals("a") || type.equals("b"));
        assertEquals(type, PrefsHelper.getPrefs("ab_test").getString("user_type"));
        // Billing set-up: the store's prices replace the built-in texts, and nothing is owned.
        VipManager.getInstance().putPrice("month_pay_4.99", "");
        VipManager.getInstance().setVipLevel3();
        // Steps the main looper in 100 ms slices for up to 60 real seconds, until the store's
        // price has replaced the month_pay_4.99 text.
        Idle.until(() -> "VIP 4.99/month".equals(VipManager.getPriceText("month_pay_4.99")), 60);
        assertEquals("VIP 7.99/month", VipManager.getPriceText("month_pay1"));
        assertEquals("VIP 1.99/week", VipManager.getPriceText("week_pay1"));
        assertEquals("VIP 59.99/year", VipManager.getPriceText("year_pay1"));
        // With nothing owned, isVip is false and key_vip_status reads 1, even though setVipLevel3
        // ran just before.
        assertFalse(VipManager.isVip());
        assertEquals(1, prefs.getInt("key_vip_status"));
    }

    @Test
    public void installDaysUpgradeAndOldInstallsAgreeGdpr() {
        InstallState state = InstallState.getInstance();
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        prefs.putLong("user_first_install_time", now);
        // Days are counted from 1 on the install day: 0 hours gives 1 and 36 hours gives 2. An
        // install time 48 hours in the future still gives 1.
        assertEquals(1, state.getDaysSinceInstall());
        prefs.putLong("user_first_install_time", now - 36 * hour);
        assertEquals(2, state.getDaysSinceInstall());
        prefs.putLong("user_first_install_time", now + 48 * hour);
        assertEquals(1, state.getDaysSinceInstall());

        // The GDPR flag is cleared first, so the asserts that follow show what init itself sets.
        prefs.putBoolean("had_agree_gdpr", false);
        prefs.putInt("user_install_version_code", 38);
        state.init();
        assertFalse(state.isUpgrade());
        assertFalse(InstallState.hasAgreedGdpr());
        // An install version code of 17, below the current 38, makes init report an upgrade and
        // mark GDPR as agreed. With 38 it does neither.
        prefs.putInt("user_install_version_code", 17);
        state.init();
        assertTrue(state.isUpgrade());
        assertTrue(InstallState.hasAgreedGdpr());
    }

    @Test
    public void newVersionDrawsEachAbTypeByWeight() {
        Set<String> drawn = new HashSet<>();
        // Forty fresh draws must produce both types, and after each draw the type in memory must
        // match the one saved.
        for (int i = 0; i < 40; i++) {
            AbManager.getInstance().reinitConfig();
            drawn.add(EngineSettings.getInstance().getUserType());
            assertEquals(EngineSettings.getInstance().getUserType(), PrefsHelper.getPrefs("ab_test").getString("user_type"));
        }
        assertEquals(Set.of("a", "b"), drawn);
    }
}
