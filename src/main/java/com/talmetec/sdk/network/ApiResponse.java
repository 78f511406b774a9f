/*
 * Gson envelope for the server replies shown: data carries the typed payload and same marks
 * unchanged data. dataSignature becomes the next feature header, and timestamp drives the clock
 * check.
 */
package com.talmetec.sdk.network;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @SerializedName("message")
    public String message;
    @SerializedName("same")
    public boolean unchanged;
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public T data;
    @SerializedName("dataSignature")
    public String dataSignature;

    /** 服务器时间戳 */
    @SerializedName("timestamp")
    public long timestamp;
}
