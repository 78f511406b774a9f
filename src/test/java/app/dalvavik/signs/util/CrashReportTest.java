/*
 * Checks crash saving under Robolectric. When a thread throws an uncaught exception, the report
 * must already be written to the crash report file by the time the previously installed default
 * handler runs. An async report must reach the same file and also be logged under the Crashlytics
 * log tag.
 */
package app.dalvavik.signs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.b.a.d.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.engine.crash.CrashReporter;

/** Crash reports: saved to the crash folder, and handed on. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    // The report's file name format is a hidden string, so every report is this one file.
    private final File report = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("crashReports"), ".txt");

    @Test
    public void uncaughtExceptionIsSavedBeforeThePreviousHandlerRuns() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        List<String> seenByPrevious = new ArrayList<>();
        // This handler reads the report file at the moment it is called, so finding the exception
        // text in it proves the save happened before it ran.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seenByPrevious.add(FileUtils.readFile(report)));
        try {
            CrashReporter.initialize();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("uncaught boom");
            });
            crashing.start();
            crashing.join();
        } finally {
            // The handler is restored in finally, so a failed assertion does not leave the test's
            // handler in place for later tests in the same JVM.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        assertEquals(1, seenByPrevious.size());
        assertTrue(seenByPrevious.get(0).contains("IllegalStateException: uncaught boom"));
    }

    @Test
    public void reportCrashAsyncSavesAndHandsToCrashlytics() {
        Exception crash = new RuntimeException("async boom");
        app.dalvavik.signs.util.CrashReporter.reportCrashAsync(crash);
        Idle.until(() -> FileUtils.readFile(report).contains("async boom"), 30);
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(log -> log.throwable == crash));
    }
}
