/*
 * Tests how AdjustTracker handles Adjust's attribution callback and how AdjustMedia turns a
 * network name into a media label. The first test swaps the SDK's static default instance for a
 * recorder to capture the listener the app registers. It then feeds that listener an attribution
 * and checks the saved preference, the uploads in StandIns.received, and the fields later
 * BehaviorStatistic objects carry. The second test runs a table of network names through
 * AdjustMedia.
 */
package app.dalvavik.signs.engine.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustInstance;
import com.adjust.sdk.OnAttributionChangedListener;
import com.b.a.c.StatisticFlows;
import com.b.a.c.a.BehaviorStatistic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.util.PrefsHelper;
import standins.StandIns;

/** Adjust's attribution callback and the media each network maps to. */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    @Rule
    public final TestRule keptPrefs = StatisticFlows.keepUserPrefs();

    /** The SDK's entry, recording the config the app hands it. */
    private static class RecordingAdjust extends AdjustInstance {
        /**
         * Holds the config given to onCreate. It is null until AdjustTracker.init has run against
         * this recorder.
         */
        AdjustConfig config;

        @Override
        public void onCreate(AdjustConfig adjustConfig) {
            // Since super is not called, the SDK does no start-up work and the config is only
            // recorded.
            config = adjustConfig;
        }
    }

    @Test
    public void callbackStoresChangedMediaUploadsItAndLaterStatisticsCarryIt() throws Exception {
        StatisticFlows.consentedFreshUploader();
        // The app's token is a placeholder that the SDK refuses, so the config it holds is taken
        // at the SDK's entry.
        Field instance = Adjust.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        // The real instance is kept so the finally block can put it back even if init throws.
        // Otherwise later tests would find the recorder in place.
        Object sdk = Adjust.getDefaultInstance();
        RecordingAdjust recording = new RecordingAdjust();
        instance.set(null, recording);
        try {
            AdjustTracker.getInstance().init(RuntimeEnvironment.getApplication());
        } finally {
            instance.set(null, sdk);
        }
        OnAttributionChangedListener listener = recording.config.onAttributionChangedListener;
        PrefsHelper prefs = PrefsHelper.getUserPrefs();
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Instagram Installs";
        attribution.campaign = "spring";
        try {
            // Only lines received from this point are counted, so requests from earlier work do
            // not match.
            int from = StandIns.received().size();
            listener.onAttributionChanged(attribution);
            // The network Instagram Installs is saved as adjust_facebook media right away, before
            // any looper step.
            assertTrue(prefs.getString("key_adjust_data").contains("\"adjust_media\":\"adjust_facebook\""));
            // Waits up to 30 real seconds for exactly one behaviors upload naming the callback and
            // the network, plus at least one extension post.
            Idle.until(() -> StatisticFlows.count(from, "POST /v1/behaviors ", "adjust_callback", "Instagram Installs") == 1
                    && StatisticFlows.count(from, "POST /v2/extension ") > 0, 30);
            BehaviorStatistic later = new BehaviorStatistic("later");
            assertEquals("adjust_facebook", later.adjustMedia);
            assertEquals("Instagram Installs", later.adjustNetwork);
            assertEquals("spring", later.adjustCampaign);

            // Once key_adjust_data holds a value, a second callback leaves it unchanged.
            prefs.putString("key_adjust_data", "kept");
            listener.onAttributionChanged(attribution);
            assertEquals("kept", prefs.getString("key_adjust_data"));
        } finally {
            // Runs on every exit, including a failed assert, and feeds an empty attribution as the
            // listener's last input.
            listener.onAttributionChanged(new AdjustAttribution());
        }
    }

    @Test
    public void networkPicksTheMediaAndMissingFieldsAreUnknown() {
        // Matching ignores case, as the upper-case AdWords and lower-case Snapchat rows show.
        // Google Organic Search maps to organic, and an unmatched or null network maps to
        // adjust_unknown.
        String[][] cases = {
                {"Facebook Installs", "adjust_facebook"}, {"ADWORDS UAC INSTALLS", "adjust_adwords"},
                {"Twitter Audience Platform", "adjust_twitter"}, {"snapchat installs", "adjust_snapchat"},
                {"Google Organic Search", "adjust_organic"}, {"Unattributed", "adjust_unknown"}, {null, "adjust_unknown"}};
        for (String[] c : cases) {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.network = c[0];
            // An empty adgroup and an unset campaign both come back as adjust_unknown, while the
            // set creative passes through as the ad name.
            attribution.adgroup = "";
            attribution.creative = "ad7";
            AdjustMedia media = new AdjustMedia(attribution);
            // The network name is the failure message, so a failing row identifies itself.
            assertEquals(c[0], c[1], media.getMedia());
            assertEquals(c[0] == null ? "adjust_unknown" : c[0], media.getNetwork());
            assertEquals("adjust_unknown", media.getCampaign());
            assertEquals("adjust_unknown", media.getAdGroup());
            assertEquals("ad7", media.getAdName());
        }
    }
}
