package app.dalvavik.signs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while replies from the stand-ins arrive on their own threads: each step
 * sleeps briefly in real time and then moves the main looper's clock on.
 */
public final class Idle {
    private Idle() {
    }

    /** Steps until the condition holds; fails after the given real seconds. */
    public static void until(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step(100);
        }
    }

    /** Moves the main looper's clock on by the given milliseconds, in steps. */
    public static void forMillis(long millis) {
        for (long t = 0; t < millis; t += 100) {
            step(100);
        }
    }

    private static void step(long millis) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
