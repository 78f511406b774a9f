package app.dalvavik.signs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import butterknife.internal.DebouncingOnClickListener;

import com.android.vending.billing.PlayBillingStandIn;

import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;

import standins.StandIns;

/**
 * The app as runs on this host start it (robolectric.properties names it): before App.onCreate the
 * stand-in servers are started once per JVM and the app's settings point at them, and Play's
 * billing service is answered by its stand-in.
 */
public class RunApp extends App {
    public static PlayBillingStandIn playBilling;

    @Override
    public void onCreate() {
        // A fresh process: ButterKnife's click debouncing is static and re-enabled by a main-looper
        // task, which a test that ends right after a click leaves behind.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        startStandIns();
        playBilling = new PlayBillingStandIn();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", PlayBillingStandIn.class.getName()), playBilling);
        super.onCreate();
    }

    private static synchronized void startStandIns() {
        if (System.getProperty("signs.api.url") != null) return;
        try {
            String url = "http://127.0.0.1:" + StandIns.start(0) + "/";
            System.setProperty("signs.api.url", url);
            System.setProperty("signs.experiments.url", url);
            System.setProperty("signs.metrics.url", url);
            System.setProperty("signs.metrics.eu.url", url + "eu/");
            System.setProperty("signs.api.key",
                    new String(Files.readAllBytes(Paths.get("src/main/res/raw/key"))).trim());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
