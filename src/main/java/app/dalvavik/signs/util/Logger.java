/*
 * Writes to the Android log only while the static debugEnabled flag is true; it is false by
 * default, so all calls are no-ops until something sets it.
 */
package app.dalvavik.signs.util;

import android.util.Log;

public class Logger {
    public static boolean debugEnabled = false;
    public static void logInfo(String msg) {
        if (debugEnabled) {
            // Untagged messages go under the fixed tag "Face Reading".
            Log.i("Face Reading", msg);
        }
    }
    public static void logInfoTagged(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }
    public static void logErrorTagged(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }
}
