/*
 * Keeps the app's current attribution, starts the Adjust SDK and reports attribution callbacks.
 * The single instance loads the last attribution from user preferences and falls back to an
 * all-unknown AdjustMedia, so getAttribution never returns null. init must run first: it records
 * the start time, registers onAttributionChanged and hooks activity resume and pause into the SDK.
 * Each callback converts the attribution and persists it only when it differs, then uploads the
 * stored referrer and the seconds elapsed since init. Static helpers send plain and revenue
 * events.
 */
package app.dalvavik.signs.engine.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.dalvavik.signs.engine.config2.InstallState;
import app.dalvavik.signs.util.Logger;
import app.dalvavik.signs.util.PrefsHelper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.b.a.c.StatisticUploader;
import com.google.gson.Gson;

public class AdjustTracker {

    private PrefsHelper preferences = PrefsHelper.getUserPrefs();

    private AdjustMedia attribution;

    //记录启动adjust时间
    private long startTimeMillis;

    private AdjustTracker() {
        String data = preferences.getString("key_adjust_data", "");
        // On a first launch the stored string is empty and Gson returns null for it, which the
        // fallback below handles.
        attribution = new Gson().fromJson(data, AdjustMedia.class);
        if (attribution == null) {
            attribution = new AdjustMedia();
        }
        Logger.logInfoTagged("AdJustTracker", "init track data:" + attribution);
    }

    public void init(Application application) {
        // Taken before the SDK is created, so the elapsed time that onAttributionChanged reports
        // counts from this point.
        startTimeMillis = System.currentTimeMillis();
        AdjustConfig config = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setOnAttributionChangedListener(this::onAttributionChanged);
        Adjust.onCreate(config);
        // Without these callbacks the SDK is never told when activities resume or pause.
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

    private void onAttributionChanged(AdjustAttribution adjustAttribution) {
        AdjustMedia media = new AdjustMedia(adjustAttribution);
        updateAttribution(media);
        //发送backup referrer
        StatisticUploader.uploadExtension(InstallState.getGaReferrer());
        // Counts whole seconds, truncated: a callback 4,700 ms after init reports "4". The upload
        // happens whether or not updateAttribution found a change.
        int seconds = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
        StatisticUploader.uploadBehavior("adjust_callback",
                String.valueOf(seconds),
                adjustAttribution.toString());
    }

    public void sendReferrer(Context context, Intent intent) {
        // Nothing is sent when the intent has no referrer extra.
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            Adjust.getDefaultInstance().sendReferrer(referrer, context);
        }
    }

    public static void trackEvent(String event) {
        Adjust.trackEvent(new AdjustEvent(event));
        Logger.logInfoTagged("AdJustTracker", "track event:" + event);
    }

    public static void trackRevenueEvent(String eventName, float money, String currency, String orderId) {
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
        adjustEvent.setRevenue(money, currency);
        adjustEvent.addCallbackParameter("orderId", orderId);
        Adjust.trackEvent(adjustEvent);
        // %f prints six decimals, so an amount of 1.99 logs as 1.990000.
        Logger.logInfoTagged("AdJustTracker", String.format("track revenue event:%s (%s %f)", eventName, currency, money));
    }

    /**
     * Returns true only when the new value differs and has been stored. An equal value leaves both
     * the field and preferences untouched.
     */
    private boolean updateAttribution(AdjustMedia adjustMedia) {
        if (adjustMedia.equals(attribution)) {
            return false;
        }
        this.attribution = adjustMedia;
        preferences.putString("key_adjust_data", new Gson().toJson(attribution));
        Logger.logInfoTagged("AdJustTracker", "update adjust data:" + attribution);
        return true;
    }

    public AdjustMedia getAttribution() {
        return attribution;
    }

    public static AdjustTracker getInstance() {
        return AdjustTracker.SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        /**
         * The holder idiom creates the instance on the first getInstance call, and that is when
         * preferences are first read.
         */
        private static final AdjustTracker instance = new AdjustTracker();
    }

    private static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }
    }

}
