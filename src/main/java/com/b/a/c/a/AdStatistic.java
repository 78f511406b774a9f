/*
 * Ad record that adds an ad id and an operate type to the shared fields. getType "ad" places its
 * files in, and uploadPending loads them from, the statistic/ad directory.
 */
package com.b.a.c.a;

import com.google.gson.annotations.SerializedName;

/**
 * 广告统计
 */
public class AdStatistic extends BaseStatistic {

    //<editor-fold desc="服务器参数 --------------------------------------------------------------------------------------------------------">
    @SerializedName("adId")
    public String adId;
    @SerializedName("operateType")
    public String operateType;
    //</editor-fold>

    @Override
    public String toString() {
        // Text used in upload log lines.
        return "\u5e7f\u544a\u7edf\u8ba1 \u3010\u64cd\u4f5c\u7c7b\u578b\uff1a" + operateType + "\uff0c\u5e7f\u544aid\uff1a" + adId + "\u3011";
    }

    @Override
    public String getType() {
        return "ad";
    }
}
