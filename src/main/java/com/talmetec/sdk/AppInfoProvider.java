/*
 * Host app supplies SdkCore with app settings, the A/B user type, an install-day count and
 * statistics hooks through this interface. AppInfo is a plain mutable holder that the request and
 * header builders read field by field.
 */
package com.talmetec.sdk;

import com.b.a.c.a.StatisticListener;

public interface AppInfoProvider {

    AppInfo getAppInfo();

    StatisticListener getStatisticListener();

    String getGpType();

    /**
     * A/B 用户类型
     */
    String getUserType();

    boolean isStatisticDisabled();

    /**
     * 计算安装天数
     */
    int getInstalledDays();

    class AppInfo {
        public String appPrefix;
        public String appToken;
        public String countryCode;
        public boolean debugMode;
        public int version;
        public boolean updateUsers;
        public String mAppId;
    }
}
