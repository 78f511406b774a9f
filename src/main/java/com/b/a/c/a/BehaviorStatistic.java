/*
 * Behavior record built from up to four strings: an operate field and three values. The
 * constructor sets these first and then calls fillCommonFields, which stamps clientTimes; getFile
 * uses that as the file name, so a record can be saved only after it is constructed. getType
 * "behavior" picks its directory.
 */
package com.b.a.c.a;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 操作统计
 */
public class BehaviorStatistic extends BaseStatistic {

    //<editor-fold desc="服务器参数 --------------------------------------------------------------------------------------------------------">
    @SerializedName("operateField")
    public String operateField;
    @SerializedName("operateValue1")
    public String operateValue1;
    @SerializedName("operateValue2")
    public String operateValue2;
    @SerializedName("operateValue3")
    public String operateValue3;
    //</editor-fold>

    public BehaviorStatistic(String... data) {
        // A missing position becomes "". For example, new BehaviorStatistic("open") gives
        // operateField "open" and three empty values; arguments after the fourth are ignored.
        operateField = getArg(0, data);
        operateValue1 = getArg(1, data);
        operateValue2 = getArg(2, data);
        operateValue3 = getArg(3, data);
        // Called last so that a statistic listener reached through fillCommonFields already sees
        // the operate fields.
        fillCommonFields();
    }

    private String getArg(int index, String... data) {
        // A null array, or an index outside 0..length-1, yields "".
        if (data != null && index >= 0 && index < data.length) {
            return data[index];
        }
        return "";
    }

    @Override
    public String toString() {
        // Empty values are left out of the log text.
        StringBuilder builder = new StringBuilder("\u884c\u4e3a\u7edf\u8ba1 \u3010\u64cd\u4f5c\u7801\uff1a" + operateField);
        if (!TextUtils.isEmpty(operateValue1)) {
            builder.append("\uff0c\u64cd\u4f5c\u503c1\uff1a");
            builder.append(operateValue1);
        }
        if (!TextUtils.isEmpty(operateValue2)) {
            builder.append("\uff0c\u64cd\u4f5c\u503c2\uff1a");
            builder.append(operateValue2);
        }
        if (!TextUtils.isEmpty(operateValue3)) {
            builder.append("\uff0c\u64cd\u4f5c\u503c3\uff1a");
            builder.append(operateValue3);
        }
        builder.append("\u3011");
        return builder.toString();
    }

    @Override
    public String getType() {
        return "behavior";
    }
}
