/*
 * Writes exception stack traces with device info to text files in a crashReports folder.
 * saveCrashReport writes on the calling thread, while reportCrashAsync starts a new thread that
 * also logs the exception to Crashlytics before writing. Both paths build the file name and
 * directory through the same helpers, and all writing goes through FileUtils.writeBytes.
 */
package app.dalvavik.signs.util;

import app.dalvavik.signs.App;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashReporter {

    public static void saveCrashReport(Throwable throwable) {
        String dir = crashDirectory();
        String filename = buildReportFileName(throwable) + ".txt";
        writeText(dir, filename, stackTraceToString(throwable));
    }

    public static void reportCrashAsync(final Throwable throwable) {
        // A new thread is started per call, so the caller never waits on the Crashlytics call or
        // file I/O.
        new Thread(() -> sendCrashReport(throwable)).start();
    }

    private static void sendCrashReport(Throwable throwable) {
        com.crashlytics.android.Crashlytics.logException(throwable);

        String dir = crashDirectory();
        String filename = buildReportFileName(throwable) + ".txt";
        writeText(dir, filename, stackTraceToString(throwable));
    }

    private static String buildReportFileName(Throwable throwable) {
        String dateformat = "";
        // The current time is formatted here and then passed, with the exception's simple class
        // name, to String.format.
        String timestamp = new SimpleDateFormat(dateformat, Locale.getDefault()).format(new Date());
        return String.format("", timestamp, throwable.getClass().getSimpleName());
    }

    private static void writeText(String dir, String filename, String text) {
        File file = new File(dir, filename);
        FileUtils.writeBytes(file, text.getBytes());
    }

    private static String stackTraceToString(Throwable throwable) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        throwable.printStackTrace(pw);
        // Device info goes after the trace, separated by a newline.
        String result = errors.toString() + "\n" + AppUtils.getDeviceInfo();
        pw.close();
        return result;
    }

    private static String crashDirectory() {
        // getExternalFilesDir returns null when external storage isn't available, so the internal
        // files directory is used instead.
        File path = App.getAppContext().getExternalFilesDir("crashReports");
        if (path == null) {
            path = App.getAppContext().getFilesDir();
        }
        // Creates the folder if it doesn't exist, so the FileOutputStream in writeText can open
        // the file.
        path.mkdirs();
        return path.getPath();
    }

}
