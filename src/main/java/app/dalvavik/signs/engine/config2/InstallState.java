/*
 * Records install facts in user preferences and answers questions about them. init runs its steps
 * in a fixed order: mark the first run, stamp the install version and time only on that run, stamp
 * the first run time of the current version, then grant the GDPR flag when the stored install
 * version code is below 18. Every check uses the constant 38 as the current version code.
 * isUpgrade compares it with the stamped install version, and getDaysSinceInstall counts whole
 * days from the stamped time.
 */
package app.dalvavik.signs.engine.config2;

import app.dalvavik.signs.engine.abtest.AbManager;
import app.dalvavik.signs.util.PrefsHelper;

import com.b.a.d.DeviceUtils;

public class InstallState {

    private PrefsHelper preferences = PrefsHelper.getUserPrefs();

    private InstallState() {
    }

    public void init() {
        boolean firstRun = checkAndMarkFirstRun();
        if (firstRun) {
            recordFirstInstall();
        }

        recordVersionInstallTime();

        // A fresh install has just stored 38 here, so only a stored code below 18 sets the flag.
        int installVersionCode = preferences.getInt("user_install_version_code");
        if (installVersionCode < 18) {
            preferences.putBoolean("had_agree_gdpr", true);
        }
    }

    private boolean checkAndMarkFirstRun() {
        boolean notFirstTimeRunning = preferences.getBoolean("user_already_initialize");
        // Reading and setting the flag in one step means any later call to init in the same
        // install reports false.
        boolean firstTimeRunning = !notFirstTimeRunning;
        if (firstTimeRunning) { // 第一次运行时，标记已初始化
            preferences.putBoolean("user_already_initialize", true);
        }
        return firstTimeRunning;
    }

    private void recordFirstInstall() {
        // 记录首次安装的版本号
        preferences.putInt("user_install_version_code", 38);
        preferences.putLong("user_first_install_time", System.currentTimeMillis());
    }

    private void recordVersionInstallTime() {
        // 记录本版本首次运行的时间
        String versionKey = "user_version_install_time_" + 38;
        long versionInstallTime = preferences.getLong(versionKey);
        // A stored value of zero or less means this version has not run yet. Only then is the time
        // written and the A/B config reinitialized, so this happens once per version.
        if (versionInstallTime <= 0) {
            long now = System.currentTimeMillis();
            preferences.putLong(versionKey, now);
            AbManager abManager = AbManager.getInstance();
            abManager.reinitConfig(); //有新的版本的时候需要重新初始化配置
        }
    }

    /**
     * 是否升级
     */
    public boolean isUpgrade() {
        int currentVersion = 38;
        // With no stored install version the default equals 38, so the result is false; a stored
        // 30 gives true.
        int installVersion = preferences.getInt("user_install_version_code", currentVersion);
        return currentVersion > installVersion;
    }

    public int getDaysSinceInstall() {
        // 计算用户安装天数
        long installTime = preferences.getLong("user_first_install_time", System.currentTimeMillis());
        long diff = System.currentTimeMillis() - installTime;
        // 24*60*60*1000 = 86,400,000 ms, which fits in an int. The first day counts as day one: 36
        // hours gives 1 + 1 = 2. A negative difference from a clock moved back is floored to 1.
        return Math.max(1, (int) (diff / (24 * 60 * 60 * 1000) + 1));
    }

    public static String getBuyChannel() {
        String defaultBuyChannel = "Unknown";
        return PrefsHelper.getUserPrefs().getString("buy_channel", defaultBuyChannel);
    }

    /**
     * ga的referrer信息
     */
    public static String getGaReferrer() {
        return PrefsHelper.getUserPrefs().getString("ga_referrer");
    }

    public static boolean needsGdprConsent() {
        // True only for a device that DeviceUtils places in the EU and that has no stored
        // agreement.
        return DeviceUtils.isEuCountry() && !InstallState.hasAgreedGdpr();
    }

    public static boolean hasAgreedGdpr() {
        return PrefsHelper.getUserPrefs().getBoolean("had_agree_gdpr");
    }

    public static InstallState getInstance() {
        return InstallState.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final InstallState instance = new InstallState();
    }

}
