package com.b.a.c;

import android.content.SharedPreferences;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dalvavik.signs.util.PrefsHelper;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;
import standins.StandIns;

/** Support for the statistics, A/B config and attribution tests (not a test). */
public final class StatisticFlows {
    private StatisticFlows() {
    }

    /**
     * Puts the user preferences back as they were before the test: the app keeps them in a static
     * cache, which outlives each test's application.
     */
    public static TestRule keepUserPrefs() {
        return new ExternalResource() {
            private SharedPreferences prefs;
            private Map<String, ?> saved;

            @Override
            protected void before() throws Exception {
                Field field = PrefsHelper.class.getDeclaredField("prefs");
                field.setAccessible(true);
                prefs = (SharedPreferences) field.get(PrefsHelper.getUserPrefs());
                saved = new HashMap<>(prefs.getAll());
            }

            @Override
            protected void after() {
                SharedPreferences.Editor editor = prefs.edit().clear();
                saved.forEach((key, value) -> {
                    if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
                    else if (value instanceof Integer) editor.putInt(key, (Integer) value);
                    else if (value instanceof Long) editor.putLong(key, (Long) value);
                    else editor.putString(key, (String) value);
                });
                editor.commit();
            }
        };
    }

    /**
     * Statistics as a fresh process starts them, with consent given: tests share one JVM, so the
     * uploader's pause and throttle are set back to their start values.
     */
    public static void consentedFreshUploader() throws Exception {
        PrefsHelper.getUserPrefs().putBoolean("had_agree_gdpr", true);
        setStatic("uploadPaused", false);
        setStatic("lastUploadTime", 0L);
    }

    public static void setStatic(String name, Object value) throws Exception {
        Field field = StatisticUploader.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs io work on the calling thread and timers on the returned clock, until {@link #realRx()}. */
    public static TestScheduler steppedRx() {
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        return clock;
    }

    public static void realRx() {
        RxJavaHooks.setOnIOScheduler(null);
        RxJavaHooks.setOnComputationScheduler(null);
    }

    /** The stand-ins' received lines from index from on that contain every part. */
    public static long count(int from, String... parts) {
        List<String> all = StandIns.received();
        return all.subList(from, all.size()).stream()
                .filter(line -> java.util.Arrays.stream(parts).allMatch(line::contains)).count();
    }
}
