package com.b.a.c.a;

import android.os.Build;

import com.talmetec.sdk.SdkCore;
import com.b.a.d.DeviceUtils;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * 统计基类
 */
public class BaseStatistic {

    //<editor-fold desc="服务器参数 --------------------------------------------------------------------------------------------------------">
    @SerializedName("userType")
    public String userType;
    @SerializedName("installedDays")
    public int installedDays;
    @SerializedName("version")
    public int appVersion;
    @SerializedName("productId")
    public String productId;
    @SerializedName("androidId")
    public String androidId;
    @SerializedName("machineType")
    public String machineType;
    @SerializedName("os")
    public String os;
    @SerializedName("country")
    public String country;
    @SerializedName("clientTimes")
    public long clientTimes;
    @SerializedName("abType")
    public String abType;
    @SerializedName("isUpdate")
    public String isUpdate;
    @SerializedName("adjustNetwork")
    public String adjustNetwork;
    @SerializedName("adjustCampaign")
    public String adjustCampaign;
    @SerializedName("adjustAdGroup")
    public String adjustAdGroup;
    @SerializedName("adjustAd")
    public String adjustAd;
    @SerializedName("adjustMedia")
    public String adjustMedia;
    //</editor-fold>

    /**
     * The last clientTimes handed out. Each record takes a later one, so two records made in the
     * same millisecond still get files of their own.
     */
    private static long lastClientTimes;

    protected void fillCommonFields() {
        // Every value here is read at creation time, so a saved record keeps these values even if
        // they change before upload.
        productId = SdkCore.getAppInfo().mAppId;
        appVersion = SdkCore.getAppInfo().version;
        isUpdate = SdkCore.getAppInfo().updateUsers ? "1" : "0";
        abType = SdkCore.getAppInfoProvider().getUserType();
        installedDays = SdkCore.getAppInfoProvider().getInstalledDays();
        androidId = DeviceUtils.getDeviceId();
        country = DeviceUtils.getCountry();
        userType = SdkCore.getAppInfoProvider().getUserType();
        machineType = Build.MODEL;
        os = Build.VERSION.RELEASE;
        // clientTimes is also the file name (see getFile), so it is kept unique: a record made in
        // the same millisecond as the last one takes the next millisecond.
        synchronized (BaseStatistic.class) {
            clientTimes = lastClientTimes = Math.max(System.currentTimeMillis(), lastClientTimes + 1);
        }
        // The listener runs last among the common fields, but before subclass fields set after
        // this call, so those are still unset when it sees them.
        StatisticListener listener = SdkCore.getAppInfoProvider().getStatisticListener();
        if (listener != null) {
            listener.onStatisticFilled(this);
        }
    }

    /**
     * Path is filesDir/statistic/<type>/<clientTimes>. For example, a behavior record with
     * clientTimes 12345 is stored at statistic/behavior/12345.
     */
    public File getFile() {
        return new File(getStatisticDir(getType()), String.valueOf(clientTimes));
    }

    /**
     * Creates the directory on every call; the result of mkdirs is ignored, so a directory that
     * already exists is fine.
     */
    public static File getStatisticDir(String type) {
        File statisticDir = new File(SdkCore.getContext().getFilesDir(), "statistic");
        File typeDir = new File(statisticDir, type);
        //noinspection ResultOfMethodCallIgnored
        typeDir.mkdirs();
        return typeDir;
    }

    public String getType() {
        return "";
    }
}
