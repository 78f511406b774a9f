/*
 * Gson model for one business config: an id, a display name and a list of name/value fields.
 * getField builds a lookup map from fields on first use and answers from that map afterwards.
 */
package com.talmetec.sdk.config.model;

import android.util.ArrayMap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessConfig {

    @SerializedName("businessId")
    public String businessId;

    @SerializedName("businessName")
    public String businessName;

    @SerializedName("fields")
    public List<ConfigField> fields;

    /**
     * Built lazily and never rebuilt, so changes to fields after the first getField call are not
     * seen. When a field name appears twice, the last value wins.
     */
    private ArrayMap<String, String> fieldMap;

    public String getField(String fieldName) {
        buildFieldMap();
        return fieldMap.get(fieldName);
    }

    private void buildFieldMap() {
        if (fieldMap == null) {
            fieldMap = new ArrayMap<>();
            if (fields != null) {
                for (ConfigField field : fields) {
                    fieldMap.put(field.fieldName, field.mValue);
                }
            }
        }
    }

    @Override
    public String toString() {

        StringBuilder fieldBuilder = new StringBuilder();
        fieldBuilder.append("广告位：");
        fieldBuilder.append(businessName);
        fieldBuilder.append(", 配置项 ---- ");
        // With null fields only the name part is printed, for example 广告位：x, 配置项 ---- .
        if (fields != null) {
            for (ConfigField field : fields) {
                fieldBuilder.append(field.fieldName)
                        .append(": ")
                        .append(field.mValue)
                        .append("; ");
            }
        }

        return fieldBuilder.toString();
    }

    public static class ConfigField {

        @SerializedName("fieldName")
        public String fieldName;
        @SerializedName("value")
        public String mValue;
    }
}
