package app.dalvavik.signs.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.b.a.d.DeviceUtils;
import com.talmetec.sdk.network.ApiClient;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.engine.config2.InstallState;
import app.dalvavik.signs.ui.test_setting.TestActivity;
import app.dalvavik.signs.util.PrefsHelper;
import standins.StandIns;

/**
 * Support for the launch, home, settings and test-settings screen tests. Robolectric keeps the
 * app's singletons for the whole JVM, and with them the preferences file of the first test, so
 * each test starts here from a fresh install: that file is emptied, the install recorded as
 * App.onCreate does, and the stand-in's IP country fetched as the app does.
 */
public final class ScreenRuns {
    private ScreenRuns() {
    }

    public static void freshInstall(String country) {
        try {
            Field prefs = PrefsHelper.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            ((SharedPreferences) prefs.get(PrefsHelper.getUserPrefs())).edit().clear().commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        InstallState.getInstance().init();
        TestActivity.showHomeItems = false;
        StandIns.setCountry(country);
        ApiClient.getInstance().requestCountryFromIp();
        Idle.until(() -> DeviceUtils.getCountryFromIp().equals(country), 30);
    }

    /** Clicks as a tap does, then idles so that ButterKnife takes the next click. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One touch event on the view, at x and half its height. */
    public static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static boolean received(String text) {
        return StandIns.received().stream().anyMatch(line -> line.contains(text));
    }
}
