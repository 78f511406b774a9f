/*
 * Builds the JSON body sent with an A/B config request. It combines device locale and IP country,
 * host app settings, install times and a risk bitmask. create reads SdkCore, so init must have
 * run. buildShieldType mixes sticky prefs flags with live device checks. Once no SIM or a VPN has
 * been seen, the flag is saved and stays set on later requests.
 */
package com.talmetec.sdk.config.model;

import com.talmetec.sdk.SdkCore;
import com.b.a.d.DeviceUtils;
import com.b.a.d.LogUtils;
import com.google.gson.annotations.SerializedName;

import app.dalvavik.signs.util.PrefsHelper;

public class ConfigRequest {

    /** 手机国家区域 */
    @SerializedName("country")
    public String country;
    /** 手机国家区域来源IP */
    @SerializedName("ipCountry")
    public String ipCountry;
    @SerializedName("afType")
    public String afType;
    @SerializedName("gpType")
    public String gpType;

    @SerializedName("shieldType")
    public int shieldType;
    @SerializedName("isUpdateUsers")
    public boolean isUpdateUsers;

    /** 服务器记录的安装时间 */
    @SerializedName("firstInstallTimestamp")
    public long firstInstallTimestamp;
    /** 安装天数 */
    @SerializedName("installedDays")
    public int installedDays;
    @SerializedName("version")
    public int version;
    @SerializedName("androidId")
    public String androidId;

    public static ConfigRequest create() {
        ConfigRequest request = new ConfigRequest();
        request.country = DeviceUtils.getCountry();
        request.ipCountry = DeviceUtils.getCountryFromIp();
        request.version = SdkCore.getAppInfo().version;

        // afType is always sent as the fixed value Other.
        request.afType = "Other";
        request.gpType = SdkCore.getAppInfoProvider().getGpType();
        request.isUpdateUsers = SdkCore.getAppInfo().updateUsers;
        request.installedDays = SdkCore.getAppInfoProvider().getInstalledDays();
        // This is the current local time until syncServerTime has saved a server timestamp.
        request.firstInstallTimestamp = SdkCore.getServerInstallTime();
        request.androidId = DeviceUtils.getDeviceId();
        request.shieldType = buildShieldType();

        return request;
    }

    public static int buildShieldType() {
        PrefsHelper helper = PrefsHelper.getUserPrefs();
        // Bit values are 1 for no SIM, 2 for VPN, 4 for a clock more than three hours off server
        // time and 8 for rooted. For example, a rooted device on a VPN gives 2 | 8 = 10.
        int shieldType = 0;

        if (checkNoSimCard(helper)) {
            shieldType |= 1;
        }

        if (checkUsingVpn(helper)) {
            shieldType |= 1 << 1; // 1 << 1 == 2
        }

        // ApiClient.syncServerTime sets this flag and nothing here clears it, so one large clock
        // difference marks every later request.
        if (helper.getBoolean("change_time")) {
            LogUtils.logInfo("记录过时间跟服务器时间相差过大");
            shieldType |= 4;
        }

        if (DeviceUtils.isRooted()) {
            LogUtils.logInfo("root 用户");
            shieldType |= 8;
        }

        return shieldType;
    }

    private static boolean checkNoSimCard(PrefsHelper helper) {
        // The saved flag is checked before the live probe, so a device that once lacked a SIM
        // keeps reporting bit 1.
        if (helper.getBoolean("no_sim_card")) {
            LogUtils.logInfo("记录过未使用sim卡");
            return true;
        }

        if (!DeviceUtils.hasSimCard(SdkCore.getContext())) {
            helper.putBoolean("no_sim_card", true);
            LogUtils.logInfo("当前没有sim卡");
            return true;
        }
        return false;
    }

    private static boolean checkUsingVpn(PrefsHelper helper) {
        if (helper.getBoolean("is_use_vpn")) {
            LogUtils.logInfo("记录连接过vpn");
            return true;
        }

        if (DeviceUtils.isVpnConnected()) {
            helper.putBoolean("is_use_vpn", true);
            LogUtils.logInfo("正在连接vpn");
            return true;
        }
        return false;
    }
}
