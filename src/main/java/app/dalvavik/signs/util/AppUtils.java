/*
 * Static helpers for app-level actions: finding the current process name, building a device
 * report, opening links, the store page and mail, and wiping user data. Activity starts go through
 * a private helper that adds the new-task flag for non-Activity contexts and logs, rather than
 * throws, when no app can handle the intent.
 */
package app.dalvavik.signs.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import app.dalvavik.signs.App;

public class AppUtils {

    /**
     * Matches this pid against the running processes and returns null when the list is unavailable
     * or holds no entry for it.
     */
    public static String getProcessName() {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public static String getDeviceInfo() {
        return "App version: 1.8.2 (38)"
                + "\nModel: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static void openUrl(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openGooglePlay(Activity activity) {
        String packageName = activity.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // If no app handles the market scheme, the store's web page opens instead.
        if (market.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(market);
        } else {
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void sendFeedback(Context context) {
        sendEmail(context, "support@app-help.example", "Feedback");
    }

    public static void sendEmail(Context context, String address, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Two blank lines come before the device report, so the user's text goes above it.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + getDeviceInfo());
        startActivity(context, intent);
    }

    /**
     * 清除应用全部数据，系统随后结束本应用
     */
    public static void clearAllData(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // This call is made only when the system service is available; otherwise nothing
            // happens.
            manager.clearApplicationUserData();
        }
    }

    private static void startActivity(Context context, Intent intent) {
        // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logErrorTagged("AppUtils", "No app for " + intent.getData());
        }
    }
}
