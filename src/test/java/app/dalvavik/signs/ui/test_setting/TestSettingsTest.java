/*
 * Drives the test settings screen under Robolectric. Each choice taps a row, then picks an item
 * from the list dialog that opens. It then checks the value that choice left in the engine
 * settings, the A/B config, the SIM state store, the preferences or a static flag.
 */
package app.dalvavik.signs.ui.test_setting;

import static app.dalvavik.signs.ui.ScreenRuns.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dalvavik.signs.R;
import app.dalvavik.signs.engine.abtest.EngineSettings;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.ui.ScreenRuns;
import app.dalvavik.signs.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class TestSettingsTest {

    /** Taps a row, then the given item of the list dialog it opens. */
    private static void choose(TestActivity screen, int row, int item) {
        click(screen.findViewById(row));
        // Only the most recent dialog is read, so this must run right after the tap that opened
        // it.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, item, item);
    }

    @Test
    public void dialogsStoreWhatTheySay() {
        ScreenRuns.freshInstall("US");
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        choose(screen, R.id.tv_ab_test, 1);
        assertEquals("b", EngineSettings.getInstance().getUserType());
        choose(screen, R.id.tv_video_type, 2);
        assertEquals(3, AbConfig.getInstance().getVideoType());
        // This is checked again after the video type choice, so changing one setting must leave
        // the user type picked before it unchanged.
        assertEquals("b", EngineSettings.getInstance().getUserType());
        choose(screen, R.id.tv_sim, 1);
        assertEquals(1, SimStateStore.getInstance().getSimState());
        assertEquals(1, PrefsHelper.getPrefs("sp_name_test").getInt("sp_key_sim"));
        choose(screen, R.id.tv_home, 1);
        assertTrue(TestActivity.showHomeItems);
        choose(screen, R.id.tv_home, 0);
        assertFalse(TestActivity.showHomeItems);
    }
}
