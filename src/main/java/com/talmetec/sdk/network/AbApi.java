/*
 * Retrofit interface for the A/B config and IP country endpoints, plus two static helpers shared
 * by ApiClient. buildHeaders signs a request with the raw RSA key. decryptBody turns the encrypted
 * response body into JSON text. Both helpers swallow failures, giving an empty signature or an
 * empty string that callers pass on.
 */
package com.talmetec.sdk.network;

import com.talmetec.sdk.ResourceIds;
import com.talmetec.sdk.SdkCore;
import com.talmetec.sdk.config.model.ConfigRequest;
import com.b.a.d.FileUtils;
import com.b.a.d.LogUtils;
import com.b.a.d.RsaUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AbApi {

    /**
     * 生成带签名的请求头
     */
    static Map<String, String> buildHeaders(String token, String feature) {
        String appId = SdkCore.getAppInfo().mAppId;
        String version = String.valueOf(SdkCore.getAppInfo().version);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Keys are in alphabetical order, and the server must rebuild the same string, for example
        // appId=a&timestamp=1&token=t&version=2.
        String content = String.format("appId=%s&timestamp=%s&token=%s&version=%s", appId, timestamp, token, version);
        // Stays empty if reading the key or encrypting throws. The request is still sent, with an
        // empty X-APP-SIGNATURE.
        String signature = "";
        try {
            signature = RsaUtils.encryptWithPublicKey(content, FileUtils.readRawResource(ResourceIds.ResourceIdKeys.key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("X-APP-TIMESTAMP", timestamp);
        headers.put("X-APP-VERSION", version);
        headers.put("X-APP-ID", appId);
        headers.put("X-APP-SIGNATURE", signature);
        // For config calls, feature carries the dataSignature saved from the last non-empty config
        // reply. The country call passes an empty string.
        headers.put("X-APP-FEATURE", feature);
        return headers;
    }

    /**
     * 解密响应内容，失败时返回空字符串
     */
    static String decryptBody(Response<ResponseBody> response) {
        String result = "";
        try {
            // requireNonNull turns a missing body, as Retrofit gives for non-2xx responses, into
            // an exception caught below, so the result stays empty.
            result = RsaUtils.decryptWithPublicKey(Objects.requireNonNull(response.body()).string(),
                    FileUtils.readRawResource(ResourceIds.ResourceIdKeys.key));
            LogUtils.debug("HttpHelper", "decryptResult = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @POST("v2/apps/{appId}/configs")
    Observable<Response<ResponseBody>> fetchConfigs(@HeaderMap Map<String, String> headers, @Path("appId") String appId,
            @Query("token") String token, @Body ConfigRequest request);

    @GET("v1/info/ip/country")
    Observable<Response<ResponseBody>> fetchCountry(@HeaderMap Map<String, String> headers, @Query("token") String token);
}
