package app.dalvavik.signs.engine.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dalvavik.signs.util.PrefsHelper;

/** The daily scan count and quota that the scan screens check before each scan. */
@RunWith(RobolectricTestRunner.class)
public class ScanCountRulesTest {

    @Test
    public void countRestartsEachDayAndQuotaAndLimitFollowIt() {
        // DateUtils reads Robolectric's clock, which starts in 1970; the app's own code reads the real one.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ScanCountViewModel model = new ScanCountViewModel();
        PrefsHelper prefs = PrefsHelper.getUserPrefs();
        String member = "count-rules-" + System.nanoTime();
        assertFalse(model.hasScanQuota(member, 0));
        model.recordScan(member);
        assertEquals(1, prefs.getInt("today_scan_count_" + member));
        assertTrue(model.hasScanQuota(member, 1));
        model.recordScan(member);
        assertFalse(model.hasScanQuota(member, 1));

        prefs.putInt("today_scan_count_" + member, 10);
        assertTrue(model.isScanLimitReached(member));
        // A last scan from yesterday starts the day's count again.
        prefs.putLong("last_scan_time_" + member, System.currentTimeMillis() - 86_400_000L);
        assertFalse(model.isScanLimitReached(member));
        assertEquals(0, prefs.getInt("today_scan_count_" + member));
        prefs.putInt("today_scan_count_" + member, 5);
        model.recordScan(member);
        assertEquals(1, prefs.getInt("today_scan_count_" + member));
    }
}
