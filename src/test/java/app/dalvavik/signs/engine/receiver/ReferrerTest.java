/*
 * Sends the store's install referrer broadcast and a Firebase push token into the app, then checks
 * where each ends up: the buy channel label and stored referrer in InstallState, the uploads the
 * StandIns server records, and the Adjust SDK's preferences. Each test first goes through
 * StatisticFlows.consentedFreshUploader, and a StatisticFlows rule wraps the whole test. The label
 * tests call GAReceiver directly and rely on the order of calls, because a referrer is kept only
 * while its label stays the same.
 */
package app.dalvavik.signs.engine.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.SharedPreferencesManager;
import com.b.a.c.StatisticFlows;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.engine.config2.InstallState;
import app.dalvavik.signs.util.PrefsHelper;
import standins.StandIns;

/** The install referrer broadcast and the push token, as the store and Firebase hand them in. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    @Rule
    public final TestRule keptPrefs = StatisticFlows.keepUserPrefs();
    private static final String ACTION = "com.android.vending.INSTALL_REFERRER";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void consent() throws Exception {
        StatisticFlows.consentedFreshUploader();
    }

    @Test
    public void referrerBroadcastStoresChannelUploadsItAndHandsItToAdjust() {
        PrefsHelper.getUserPrefs().putString("buy_channel", "Unknown");
        String referrer = "utm_source=google-play&utm_medium=organic";
        // Only records received after this index count, so uploads from earlier tests are ignored.
        int from = StandIns.received().size();
        // Setting the package makes the broadcast reach the app's own receiver.
        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("referrer", referrer));
        // Delivering the broadcast needs the main looper to run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Organic", InstallState.getBuyChannel());
        assertEquals(referrer, InstallState.getGaReferrer());
        // Requiring exactly one of each record also catches duplicate uploads of the referrer or
        // the channel.
        Idle.until(() -> StatisticFlows.count(from, "POST /v2/extension ", "google-play") == 1
                && StatisticFlows.count(from, "POST /v1/behaviors ", "\"buy_channel\"", "\"Organic\"") == 1, 30);
        assertTrue(SharedPreferencesManager.getDefaultInstance(app).getRawReferrerArray().toString().contains(referrer));
    }

    @Test
    public void referrerLabelsAndChannelKeptUntilTheLabelChanges() {
        GAReceiver receiver = new GAReceiver();
        // Each step depends on the one before it: gclid=2 comes after gclid=1 with the same label,
        // so the first referrer stays stored.
        assertChannel(receiver, "utm_source=(not%20set)&utm_medium=(not%20set)", "Facebook", null);
        assertChannel(receiver, "utm_campaign=&utm_medium=", "Snapchat", null);
        assertChannel(receiver, "gclid=1", "Adwords", null);
        assertChannel(receiver, "gclid=2", "Adwords", "gclid=1");
        // An intent with no referrer extra leaves the channel as it was.
        receiver.onReceive(app, new Intent(ACTION));
        assertEquals("Adwords", InstallState.getBuyChannel());
        // The literal text "null" changes the label to Unknown, so that referrer replaces gclid=1.
        assertChannel(receiver, "null", "Unknown", null);
    }

    /**
     * A null kept value means the new referrer must be stored; otherwise kept is the earlier
     * referrer that must still be there.
     */
    private void assertChannel(GAReceiver receiver, String referrer, String label, String kept) {
        receiver.onReceive(app, new Intent(ACTION).putExtra("referrer", referrer));
        assertEquals(label, InstallState.getBuyChannel());
        assertEquals(kept == null ? referrer : kept, InstallState.getGaReferrer());
    }

    @Test
    public void newPushTokenGoesToAdjustUnlessEmpty() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("push-token-1");
        assertEquals("push-token-1", SharedPreferencesManager.getDefaultInstance(app).getPushToken());
        // An empty token must not replace the one already stored.
        service.onNewToken("");
        assertEquals("push-token-1", SharedPreferencesManager.getDefaultInstance(app).getPushToken());
    }
}
