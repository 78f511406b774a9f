/*
 * Keeps the application context and the host AppInfoProvider in static fields for the rest of the
 * SDK, and stores two install timestamps in user prefs. init must run first, because getAppInfo
 * dereferences the provider without a null check. The server install time is written once, from
 * the first server reply timestamp. The local first-install time is written once, at init.
 */
package com.talmetec.sdk;

import android.app.Application;
import android.content.Context;

import com.b.a.d.LogUtils;
import com.b.a.d.TimeFormat;

import app.dalvavik.signs.util.PrefsHelper;

public class SdkCore {

    private static Context appContext;
    private static AppInfoProvider appInfoProvider;

    public static void init(Application application, AppInfoProvider appInfoProvider) {
        SdkCore.appContext = application.getApplicationContext();
        SdkCore.appInfoProvider = appInfoProvider;

        // 顺便记录首次安装时间
        recordFirstInstallTime();
    }

    public static Context getContext() {
        return appContext;
    }

    public static AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public static AppInfoProvider.AppInfo getAppInfo() {
        return appInfoProvider.getAppInfo();
    }

    public static void saveServerInstallTime(long serverInstallTime) {
        PrefsHelper helper = PrefsHelper.getUserPrefs();
        long current = helper.getLong("user_install_server_time");
        // Write-once: any stored positive value is kept, so later server timestamps never replace
        // it. A stored value of zero or less counts as unset.
        if (current <= 0) {
            LogUtils.logInfo("保存服务器安装时间：" + TimeFormat.format(serverInstallTime));
            helper.putLong("user_install_server_time", serverInstallTime);
        }
    }

    public static long getServerInstallTime() {
        // Until a server time has been saved, this returns the current local time, so
        // ConfigRequest then sends now as firstInstallTimestamp.
        return PrefsHelper.getUserPrefs().getLong("user_install_server_time", System.currentTimeMillis());
    }

    public static void recordFirstInstallTime() {
        PrefsHelper helper = PrefsHelper.getUserPrefs();

        long firstInstallTime = getFirstInstallTime();
        // The default of 0 from getFirstInstallTime means unset, so the local clock is saved only
        // on that first run.
        if (firstInstallTime == 0) {
            helper.putLong("business_user_first_install_time", System.currentTimeMillis());
        }
    }

    public static long getFirstInstallTime() {
        return PrefsHelper.getUserPrefs().getLong("business_user_first_install_time", 0);
    }
}
