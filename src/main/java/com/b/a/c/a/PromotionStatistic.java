package com.b.a.c.a;

import android.text.TextUtils;

import com.talmetec.sdk.SdkCore;
import com.google.gson.annotations.SerializedName;

/**
 * 推广统计
 */
public class PromotionStatistic extends BaseStatistic {

    //<editor-fold desc="服务器参数 --------------------------------------------------------------------------------------------------------">
    @SerializedName("installTime")
    public long installTime;
    @SerializedName("ga")
    public String gaLink;
    //</editor-fold>

    public PromotionStatistic(String ga) {
        // gaLink is assigned before fillCommonFields, so the listener sees it and may change it.
        gaLink = ga;
        fillCommonFields();
    }

    @Override
    protected void fillCommonFields() {
        // Set before super calls the listener, so the listener sees installTime and may change it.
        installTime = SdkCore.getFirstInstallTime();
        super.fillCommonFields();
    }

    @Override
    public String toString() {
        return "\u63a8\u5e7f\u7edf\u8ba1 \u3010" + (TextUtils.isEmpty(gaLink) ? "GA\u94fe\u63a5\u4e3a\u7a7a" : ("GA\u94fe\u63a5\uff1a" + gaLink + "\uff0c\u7528\u6237\u7c7b\u578b\uff1a" + userType)) + "\u3011";
    }

    @Override
    public String getType() {
        return "extension";
    }
}
