/*
 * Exercises the statistics uploader against StandIns, counting its received request lines from an
 * index taken before each action. Each event is saved as a file in the behavior folder, which
 * saved() reads back by operateField, and the file is deleted once the event is sent. The static
 * pause and last upload time are reset before each test. The failure test runs Rx timers on a
 * TestScheduler, so the pause and the pending passes advance only when that clock is stepped.
 */
package com.b.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.b.a.c.a.AdStatistic;
import com.b.a.c.a.BaseStatistic;
import com.b.a.c.a.BehaviorStatistic;
import com.b.a.d.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.dalvavik.signs.Idle;
import rx.schedulers.TestScheduler;
import standins.StandIns;

/** Statistics: each event is saved to a file, then uploaded to the metrics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticUploaderTest {
    /**
     * Restores the user preferences after each test, because the consent flag set below lives in a
     * cache that outlives the test.
     */
    @Rule
    public final TestRule keptPrefs = StatisticFlows.keepUserPrefs();
    private final File behaviors = BaseStatistic.getStatisticDir("behavior");

    @Before
    public void consent() throws Exception {
        StatisticFlows.consentedFreshUploader();
    }

    @Test
    public void eventIsUploadedAndItsFileRemoved() {
        // Lines received before this point are skipped, so requests from earlier tests are not
        // counted.
        int from = StandIns.received().size();
        StatisticUploader.uploadBehavior("stat_single", "v1");
        Idle.until(() -> StatisticFlows.count(from, "POST /v1/behaviors ", "\"operateField\":\"stat_single\"") == 1, 30);
        Idle.until(() -> !saved().contains("stat_single"), 30);
    }

    @Test
    public void eventsOfOneMillisecondKeepFilesOfTheirOwn() throws Exception {
        for (File file : Objects.requireNonNull(behaviors.listFiles())) file.delete();
        // While uploads are paused nothing is sent or removed, so all ten files stay to be
        // counted; if two events shared a file, fewer than ten would remain.
        StatisticFlows.setStatic("uploadPaused", true);
        for (int i = 0; i < 10; i++) {
            StatisticUploader.uploadBehavior("stat_burst");
        }
        assertEquals(10, saved().size());
    }

    @Test
    public void failurePausesUploadsAndPendingPassesSendTwentyThenTheRest() throws Exception {
        for (File file : Objects.requireNonNull(behaviors.listFiles())) file.delete();
        // Pending passes wait on this time, as the later resets to 0 show, so no pass starts
        // before the clock is stepped.
        StatisticFlows.setStatic("lastUploadTime", System.currentTimeMillis());
        TestScheduler clock = StatisticFlows.steppedRx();
        try {
            StandIns.setFailing("v1/behaviors", true);
            StatisticUploader.uploadBehavior("stat_failed");
            StandIns.setFailing("v1/behaviors", false);
            int from = StandIns.received().size();
            for (int i = 0; i < 21; i++) {
                StatisticUploader.uploadBehavior("stat_paused");
                Thread.sleep(2);
            }
            StatisticUploader.uploadExtension("ga_old");
            // The 2 ms gap makes ga_new the newer extension; the pass sends that one and drops
            // ga_old.
            Thread.sleep(2);
            StatisticUploader.uploadExtension("ga_new");
            AdStatistic ad = new AdStatistic();
            ad.adId = "ad_1";
            ad.clientTimes = System.currentTimeMillis();
            FileUtils.writeObject(ad.getFile(), ad);
            assertEquals(0, StatisticFlows.count(from, "stat_paused") + StatisticFlows.count(from, "ga_new"));
            // There are 22 files: stat_failed plus the 21 stat_paused events; the ad and the
            // extensions are kept in other folders.
            assertEquals(22, saved().size());

            // Thirty seconds on the computation clock end the pause that the failed upload
            // started; the main looper is then drained so that posted work finishes.
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            StatisticUploader.uploadBehavior("stat_resumed");
            // A direct upload posts to v1, while pending passes post their batches to v2.
            assertEquals(1, StatisticFlows.count(from, "POST /v1/behaviors ", "stat_resumed"));
            // 3 to 5 s after a success the pending files go: 20 behaviors, the ad, the newest extension.
            StatisticFlows.setStatic("lastUploadTime", 0L);
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            List<String> received = StandIns.received();
            String batch = received.stream().skip(from).filter(l -> l.startsWith("POST /v2/behaviors ") && l.contains("stat_paused")).findFirst().get();
            // Splitting on the field name gives one more piece than there are events, so 20 means
            // the batch carried exactly twenty events.
            assertEquals(20, batch.split("\"operateField\"").length - 1);
            // The two files left are the last stat_paused event and stat_failed.
            assertEquals(2, saved().size());
            assertEquals(1, StatisticFlows.count(from, "POST /v2/ads ", "ad_1"));
            assertEquals(1, StatisticFlows.count(from, "POST /v2/extension ", "ga_new"));
            assertEquals(0, StatisticFlows.count(from, "ga_old"));
            assertEquals(0, BaseStatistic.getStatisticDir("extension").list().length);

            // The next pass, a minute on, sends what is left.
            StatisticFlows.setStatic("lastUploadTime", 0L);
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            assertEquals(0, saved().size());
            // Two lines: the twenty-event batch and the later one holding the last stat_paused
            // event.
            assertEquals(2, StatisticFlows.count(from, "POST /v2/behaviors ", "stat_paused"));
            assertEquals(1, StatisticFlows.count(from, "POST /v2/behaviors ", "stat_failed"));
        } finally {
            StandIns.setFailing("v1/behaviors", false);
            StatisticFlows.realRx();
        }
    }

    private List<String> saved() {
        return java.util.Arrays.stream(Objects.requireNonNull(behaviors.listFiles()))
                .map(f -> FileUtils.readObject(f, BehaviorStatistic.class).operateField).toList();
    }
}
