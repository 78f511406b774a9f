/*
 * Installs a process-wide default uncaught-exception handler that saves each crash through the
 * util CrashReporter, then passes it to the previously installed default.
 */
package app.dalvavik.signs.engine.crash;

public class CrashReporter {
    public static void initialize() {
        // The type check keeps repeated initialize calls from wrapping the handler twice.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ChainedUncaughtHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ChainedUncaughtHandler());
        }
    }

    // Saves the crash, then hands it on to the handler that was installed before
    private static class ChainedUncaughtHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler previousHandler;

        ChainedUncaughtHandler() {
            // Captured before setDefaultUncaughtExceptionHandler runs, so this is the handler
            // being replaced.
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            app.dalvavik.signs.util.CrashReporter.saveCrashReport(e);
            previousHandler.uncaughtException(t, e);
        }
    }
}
