/*
 * Tests how the A/B configs and the IP country are fetched from StandIns, and what the app decides
 * from them. It counts the request_ab_success and request_ab_fail statistics that follow each
 * fetch. Rx timers run on a TestScheduler where retries must be stepped. System properties
 * redirect the experiments URL and the configs file, and each is put back in finally so that later
 * tests in the same JVM see the usual setup.
 */
package com.talmetec.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import com.b.a.c.StatisticFlows;
import com.b.a.c.a.BehaviorStatistic;
import com.b.a.d.DeviceUtils;
import com.b.a.d.FileUtils;
import com.talmetec.sdk.config.model.ConfigRequest;
import com.talmetec.sdk.network.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.R;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.engine.config2.InstallState;
import app.dalvavik.signs.ui.StartActivity;
import app.dalvavik.signs.util.PrefsHelper;
import rx.schedulers.TestScheduler;
import standins.StandIns;

/** The A/B configs and the country from the experiments stand-in, and what they decide. */
@RunWith(RobolectricTestRunner.class)
public class AbConfigTest {
    @Rule
    public final TestRule keptPrefs = StatisticFlows.keepUserPrefs();
    /**
     * This business config key is looked up after every fetch, and it must still resolve after an
     * empty reply.
     */
    private static final String PURCHASE = "187165220862623744";
    private final PrefsHelper prefs = PrefsHelper.getUserPrefs();

    @Before
    public void consent() throws Exception {
        StatisticFlows.consentedFreshUploader();
    }

    @Test
    public void firstRunFetchesCountryAndConfigsAndTheyApply() {
        // These four prefs make the run look like a first one, with no country, video type 1 and
        // no rate 3, so every checked value must come from the fetched replies.
        prefs.putBoolean("already_enter_app", false);
        prefs.putString("country_from_ip", "");
        prefs.putInt("video_type", 1);
        prefs.putBoolean("contain_rate_3", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        File cache = FileUtils.getFilesDirFile("ab.config");
        Idle.until(() -> cache.exists() && "US".equals(prefs.getString("country_from_ip")), 60);

        // Entering the app is what makes the fetched video type take effect: the assertion below
        // expects 2, not the 1 set above.
        start.findViewById(R.id.tv_enter_app).performClick();
        AbConfig config = AbConfig.getInstance();
        assertEquals(2, config.getVideoType());
        // Function configs apply only on this call, so the old, palm and rate values are read
        // after it.
        config.applyFunctionConfig();
        assertEquals(1, config.getOldConfig());
        assertEquals(1, config.getPalmConfig());
        assertTrue(config.containsRate(3));
        assertFalse(config.containsRate(2));
    }

    @Test
    public void repliesAreLabelledAndEmptyOrSameRepliesKeepTheConfigs() throws Exception {
        File empty = File.createTempFile("configs", ".json");
        Files.writeString(empty.toPath(), "[]");
        StatisticFlows.steppedRx();
        try {
            // Each fetch must log exactly one success labelled with its case. An empty feature
            // string gives cache_overdue, the value already stored gives use_cache, and any other
            // value gives normal.
            assertEquals(1, fetch("", "cache_overdue"));
            assertEquals(1, fetch(prefs.getString("feature_YOUR_APP_ID"), "use_cache"));
            assertEquals(1, fetch("stale", "normal"));
            // Points StandIns at a file holding an empty JSON array, so the next reply has no
            // configs; the business config loaded earlier must survive it.
            System.setProperty("standins.configs", empty.getPath());
            assertEquals(1, fetch("", "result_empty"));
            assertNotNull(AbConfigManager.getInstance().getBusinessConfig(PURCHASE));
        } finally {
            System.clearProperty("standins.configs");
            StatisticFlows.realRx();
        }
    }

    /**
     * Stores the feature string, runs one fetch, drains posted main-thread work, and returns how
     * many success events with the label arrived after that.
     */
    private long fetch(String feature, String label) {
        prefs.putString("feature_YOUR_APP_ID", feature);
        int from = StandIns.received().size();
        AbConfigManager.getInstance().fetchFromServer();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AbConfigManager.getInstance().getBusinessConfig(PURCHASE));
        return StatisticFlows.count(from, "POST /v1/behaviors ", "request_ab_success", label);
    }

    @Test
    public void unreachableHostIsRetriedThreeTimesThenReported() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a local port with no listener, so
        // connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        String url = System.getProperty("signs.experiments.url");
        System.setProperty("signs.experiments.url", "http://127.0.0.1:" + port + "/");
        TestScheduler clock = StatisticFlows.steppedRx();
        try {
            ApiClient client = newClient();
            List<Throwable> errors = new ArrayList<>();
            int from = StandIns.received().size();
            client.requestAbConfig(ConfigRequest.create()).subscribe(list -> { }, errors::add);
            // At 89 s no error has reached the subscriber; the retries end at 90 s, when exactly
            // one error and one request_ab_fail event naming ConnectException appear.
            clock.advanceTimeBy(89, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(errors.isEmpty());
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, errors.size());
            assertEquals(1, StatisticFlows.count(from, "POST /v1/behaviors ", "request_ab_fail", "ConnectException"));
        } finally {
            System.setProperty("signs.experiments.url", url);
            StatisticFlows.realRx();
        }
    }

    @Test
    public void countryFromIpDecidesGdprAndStatisticsHost() throws Exception {
        StandIns.setCountry("DE");
        try {
            // With the country reply set to DE, the stored country counts as EU, so GDPR consent
            // is needed once the agreement flag is cleared.
            ApiClient.getInstance().requestCountryFromIp();
            Idle.until(() -> "DE".equals(prefs.getString("country_from_ip")), 30);
            assertTrue(DeviceUtils.isEuCountry());
            prefs.putBoolean("had_agree_gdpr", false);
            assertTrue(InstallState.needsGdprConsent());
            int from = StandIns.received().size();
            // A fresh client picks its statistics host from the current country, and the eu path
            // prefix shows that choice.
            newClient().uploadBehavior(new BehaviorStatistic("eu_host")).toBlocking().first();
            assertEquals(1, StatisticFlows.count(from, "POST /eu/v1/behaviors ", "eu_host"));
        } finally {
            StandIns.setCountry("US");
        }
    }

    @Test
    public void shieldTypeBitsStickAndServerClockSkewSetsOne() {
        prefs.putBoolean("no_sim_card", false);
        prefs.putBoolean("change_time", false);
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Bits 2 (VPN) and 8 (root) come from the host machine, so only 1 and 4 are checked.
        try {
            // Masking with 5 keeps only bits 1 and 4; the prefs cleared above start both of them
            // off.
            assertEquals(0, ConfigRequest.buildShieldType() & 5);
            shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
            assertEquals(1, ConfigRequest.buildShieldType() & 5);
            shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
            // Bit 1 stays set after the SIM becomes ready again.
            assertEquals(1, ConfigRequest.buildShieldType() & 5);
            StandIns.setClockOffset(2 * 3600_000L);
            requestCountry();
            // A two-hour gap to the server clock does not set bit 4; a four-hour gap does, and bit
            // 1 is still kept.
            assertEquals(1, ConfigRequest.buildShieldType() & 5);
            StandIns.setClockOffset(4 * 3600_000L);
            requestCountry();
            assertEquals(5, ConfigRequest.buildShieldType() & 5);
        } finally {
            StandIns.setClockOffset(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Asks for the country as the app does and waits until the reply is stored. */
    private void requestCountry() {
        prefs.putString("country_from_ip", "");
        ApiClient.getInstance().requestCountryFromIp();
        Idle.until(() -> "US".equals(prefs.getString("country_from_ip")), 30);
    }

    /** A client built as the app builds its one, for settings changed since. */
    private static ApiClient newClient() throws Exception {
        Constructor<ApiClient> constructor = ApiClient.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
