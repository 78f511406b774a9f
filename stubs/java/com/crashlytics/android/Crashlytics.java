/*
 * Stand-in for the Crashlytics crash-report service (com.crashlytics.android.Crashlytics), which
 * can't be had here. It reports nothing to a server: logException only writes the exception to
 * the log. Only the member the app calls is here.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
