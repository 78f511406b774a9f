/*
 * Log wrappers that write only when logEnabled is true and the message is not null. The log*
 * variants use the app prefix as the tag.
 */
package com.b.a.d;

import android.util.Log;

import com.talmetec.sdk.SdkCore;

/**
 * log工具类
 */
public class LogUtils {

    private static String defaultTag = SdkCore.getAppInfo().appPrefix;
    /**
     * Read from debugMode when the class loads. The field is public and not final, so logging can
     * be switched at runtime.
     */
    public static boolean logEnabled = SdkCore.getAppInfo().debugMode;

    public static void debug(String tag, String msg) {
        if (logEnabled && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        debug(defaultTag, msg);
    }

    public static void logInfo(String msg) {
        info(defaultTag, msg);
    }

    public static void info(String tag, String msg) {
        if (logEnabled && msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void logWarn(String msg) {
        warn(defaultTag, msg);
    }

    public static void warn(String tag, String msg) {
        if (logEnabled && msg != null) {
            Log.w(tag, msg);
        }
    }
}
