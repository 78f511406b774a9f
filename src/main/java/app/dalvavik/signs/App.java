/*
 * Sets up process-wide services at application start and acts as the ad SDK's configuration source
 * and statistic hook. onCreate stores the application context in a static field, which
 * getAppContext and getPackage read. It initializes the crash reporter and billing in every
 * process. Only in the main process does it start attribution tracking, install state and the ad
 * SDK. SdkCore.init receives this object twice, as context and as provider. The overridden getters
 * answer from install state and engine settings, and onStatisticFilled copies attribution fields
 * into each event.
 */
package app.dalvavik.signs;

import android.app.Application;
import android.content.Context;

import com.talmetec.sdk.AppInfoProvider;
import com.talmetec.sdk.SdkCore;
import com.b.a.c.a.BaseStatistic;
import com.b.a.c.a.StatisticListener;

import app.dalvavik.signs.engine.abtest.EngineSettings;
import app.dalvavik.signs.engine.adjust.AdjustMedia;
import app.dalvavik.signs.engine.adjust.AdjustTracker;
import app.dalvavik.signs.engine.billing.BillingManager;
import app.dalvavik.signs.engine.config2.InstallState;
import app.dalvavik.signs.engine.crash.CrashReporter;
import app.dalvavik.signs.util.AppUtils;

import me.jessyan.autosize.AutoSizeConfig;

public class App extends Application implements AppInfoProvider, StatisticListener {
    // Context of the application.
    private static Context appContext;
    private AppInfo adConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static getters work during the rest of startup; until onCreate runs,
        // getAppContext returns null and getPackage throws a NullPointerException.
        appContext = getApplicationContext();

        // 优先初始化崩溃上报
        CrashReporter.initialize();
        disableAutoSizeLog();

        initBilling();

        // The main process is the one whose name equals the package name, so attribution, install
        // state and the ad SDK are set up there and nowhere else.
        if (isMainProcess()) {
            AdjustTracker.getInstance().init(this);
            InstallState.getInstance().init();
            // 初始化AdSDK
            initAdSdk();
        }
    }

    private void disableAutoSizeLog() {
        AutoSizeConfig.getInstance().setLog(false);
    }

    private void initBilling() {
        BillingManager.getInstance().init(this);
    }

    private void initAdSdk() {
        // adConfig is filled before SdkCore.init because getAppInfo hands out this field; in other
        // processes, or before this runs, getAppInfo returns null.
        adConfig = new AppInfo();
        adConfig.appPrefix = "Face Reading";
        adConfig.mAppId = "YOUR_APP_ID";
        adConfig.appToken = "YOUR_APP_TOKEN";
        adConfig.version = 38;
        // Depends on InstallState having been initialized just before in onCreate.
        adConfig.updateUsers = InstallState.getInstance().isUpgrade();
        adConfig.debugMode = false;
        SdkCore.init(this, this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        BillingManager.getInstance().destroy();
    }

    private boolean isMainProcess() {
        String packageName = this.getPackageName();
        return packageName.equals(AppUtils.getProcessName());
    }

    /**
     * Returns a global Context.
     * Be careful this is application global, do not use this Context to show UI.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static String getPackage() {
        return appContext.getPackageName();
    }

    // ----- AdSDK config ----------------------------------------------------------------------->
    @Override
    public int getInstalledDays() {
        return InstallState.getInstance().getDaysSinceInstall();
    }

    @Override
    public String getGpType() {
        return InstallState.getBuyChannel();
    }

    @Override
    public String getUserType() {
        return EngineSettings.getInstance().getUserType();
    }

    @Override
    public boolean isStatisticDisabled() {
        // Statistics stay disabled until the user has agreed to GDPR.
        return !InstallState.hasAgreedGdpr();
    }

    // ----- AdSDK config ----------------------------------------------------------------------->

    @Override
    public AppInfo getAppInfo() {
        return adConfig;
    }

    @Override
    public void onStatisticFilled(BaseStatistic event) {
        AdjustMedia adjustMedia = AdjustTracker.getInstance().getAttribution();
        event.adjustMedia = adjustMedia.getMedia();
        event.adjustNetwork = adjustMedia.getNetwork();
        event.adjustCampaign = adjustMedia.getCampaign();
        event.adjustAdGroup = adjustMedia.getAdGroup();
        event.adjustAd = adjustMedia.getAdName();
    }

    @Override
    public StatisticListener getStatisticListener() {
        return this;
    }
}
