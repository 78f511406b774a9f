/*
 * Declares five Retrofit POST endpoints that return the raw response in an rx Observable, plus
 * static helpers that sign requests and check replies. buildHeaders encrypts a timestamped string
 * with an RSA public key into X-APP-SIGNATURE. decryptResponse decrypts the body and the reply's
 * signature header with that key, then checks the signature's fields against the reply. Both read
 * the key from the "signs.api.key" system property, with an embedded fallback, and neither throws.
 * Failures are reported through CrashReporter.reportCrashAsync and leave an empty signature or an
 * empty result.
 */
package app.dalvavik.signs.engine.network;

import android.util.Base64;

import app.dalvavik.signs.model.ImageRequest;
import app.dalvavik.signs.model.MergeRequest;
import app.dalvavik.signs.model.MultiImageRequest;
import app.dalvavik.signs.util.CrashReporter;
import app.dalvavik.signs.util.FileUtils;
import app.dalvavik.signs.util.HashUtils;

import com.b.a.d.RsaUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Endpoints return the whole Response rather than just the body because decryptResponse needs the
 * reply headers.
 */
public interface ApiService {
    @POST("v1/scan")
    Observable<Response<ResponseBody>> postScan(@HeaderMap Map<String, String> headers,
                                         @Body MultiImageRequest request);

    @POST("v1/baby")
    Observable<Response<ResponseBody>> postBaby(@HeaderMap Map<String, String> headers,
                                         @Body MergeRequest request);

    @POST("v1/older")
    Observable<Response<ResponseBody>> postOlder(@HeaderMap Map<String, String> headers,
                                          @Body ImageRequest request);

    @POST("v1/baby/step1")
    Observable<Response<ResponseBody>> postBabyStep1(@HeaderMap Map<String, String> headers,
                                              @Body MergeRequest request);

    @POST("v1/baby/step2")
    Observable<Response<ResponseBody>> postBabyStep2(@HeaderMap Map<String, String> headers,
                                              @Body MergeRequest request);

    // Looks the value up reflectively and returns it Base64-encoded
    static String getPackageName() {
        String packageName = "";
        try {
            Class<?> appClass = Class.forName(FileUtils.base64Decode("YXBwLmZhY2VyZWFkaW5nLnNpZ25zLkFwcA=="));
            Object app = appClass.getMethod(FileUtils.base64Decode("Z2V0UGFja2FnZQ==")).invoke(null);
            if (app instanceof String) {
                packageName = (String) app;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // URL_SAFE swaps '+' and '/' for '-' and '_', and NO_WRAP drops line breaks, so the value
        // fits on one header line. A failed or non-String lookup leaves the initial value to be
        // encoded.
        return new String(Base64.encode(packageName.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
    }

    static Map<String, String> buildHeaders(String token) {
        // One timestamp goes into both the signed text and X-APP-TIMESTAMP so the two can be
        // compared.
        String timestamp = System.currentTimeMillis() + "";
        // Fields are in alphabetical order. For example:
        // appId=...&timestamp=123&token=abc&version=38.
        final String plain = String.format("appId=%s&timestamp=%s&token=%s&version=%s", "YOUR_APP_ID", timestamp,
                token, "38");
        // On encryption failure the request still goes out, with an empty signature header.
        String signature = "";
        try {
            signature = RsaUtils.encryptWithPublicKey(plain,
                    System.getProperty("signs.api.key", "MIGfMA0GCSyGHMx0CUMMKOPTN6PIIOTMlNPJtXTrQPBZyPvKiZlUAOo0t6asvbGNDogYIQjZyQTF+Lj8Xma3nx1DUMizlICNnkMdiXp6i5HED7R5+brRJpoQwaNIfUpN6j2Xd9a7D+fYsCYocxHYdaks2qdfmyytDv/4/rU4LGrYEZcKEnZcB7y6z+l8kVcLOjY705jHmp/ZexWt2VPTCFBX"));
        } catch (Exception e) {
            CrashReporter.reportCrashAsync(e);
            e.printStackTrace();
        }
        final Map<String, String> headers = new HashMap<>();
        headers.put("X-APP-TIMESTAMP", timestamp);
        headers.put("X-APP-VERSION", "38");
        headers.put("X-APP-ID", "YOUR_APP_ID");
        headers.put("X-APP-SIGNATURE", signature);
        // The reflective lookup and encoding run again for each set of headers built.
        headers.put("X-APP-IDENTIFYING", getPackageName());
        return headers;
    }

    // Decrypts the body and checks it against the timestamp and contentMd5 in the signature header
    static String decryptResponse(Response<ResponseBody> response) {
        final Headers rh = response.headers();
        String signature = rh.get("X-APP-SIGNATURE");
        String timestamp = rh.get("X-APP-TIMESTAMP");
        String finalJson = "";
        try {
            // A missing body makes requireNonNull throw, which the catch turns into an empty
            // result.
            String body = Objects.requireNonNull(response.body()).string();
            String decryptedSignature = RsaUtils.decryptWithPublicKey(signature,
                    System.getProperty("signs.api.key", "MIGfMA0GCSyGHMx0CUMMKOPTN6PIIOTMlNPJtXTrQPBZyPvKiZlUAOo0t6asvbGNDogYIQjZyQTF+Lj8Xma3nx1DUMizlICNnkMdiXp6i5HED7R5+brRJpoQwaNIfUpN6j2Xd9a7D+fYsCYocxHYdaks2qdfmyytDv/4/rU4LGrYEZcKEnZcB7y6z+l8kVcLOjY705jHmp/ZexWt2VPTCFBX"));
            finalJson = RsaUtils.decryptWithPublicKey(body,
                    System.getProperty("signs.api.key", "MIGfMA0GCSyGHMx0CUMMKOPTN6PIIOTMlNPJtXTrQPBZyPvKiZlUAOo0t6asvbGNDogYIQjZyQTF+Lj8Xma3nx1DUMizlICNnkMdiXp6i5HED7R5+brRJpoQwaNIfUpN6j2Xd9a7D+fYsCYocxHYdaks2qdfmyytDv/4/rU4LGrYEZcKEnZcB7y6z+l8kVcLOjY705jHmp/ZexWt2VPTCFBX"));
            // The decrypted signature is read as "&"-joined key=value pairs; for example,
            // "timestamp=123&contentMd5=ab" gives two pairs, and fewer than two is rejected.
            String[] values = decryptedSignature.split("&");
            if (values.length < 2) {
                throw new RuntimeException("\u5ba2\u6237\u7aef\u53ef\u80fd\u906d\u5230\u7be1\u6539\u6216\u4f2a\u9020\u4e86\u670d\u52a1\u7aef\u8fd4\u56de");
            }
            int equalIndex;
            for (String value : values) {
                // A pair without "=" gives index -1, so substring throws and the catch clears the
                // result.
                equalIndex = value.indexOf("=");
                String key = value.substring(0, equalIndex);
                value = value.substring(equalIndex + 1);
                // The timestamp is checked against the reply's own X-APP-TIMESTAMP header, not the
                // one this client sent.
                if (Objects.equals("timestamp", key) && !Objects.equals(timestamp, value)) {
                    throw new RuntimeException("\u5ba2\u6237\u7aef\u53ef\u80fd\u906d\u5230\u7be1\u6539\u6216\u4f2a\u9020\u4e86\u670d\u52a1\u7aef\u8fd4\u56de");
                }
                // Keys other than timestamp and contentMd5 are ignored, and a signature missing
                // either key skips that check.
                if (Objects.equals("contentMd5", key) && !Objects.equals(HashUtils.hash(finalJson), value)) {
                    throw new RuntimeException("\u5ba2\u6237\u7aef\u53ef\u80fd\u906d\u5230\u7be1\u6539\u6216\u4f2a\u9020\u4e86\u670d\u52a1\u7aef\u8fd4\u56de");
                }
            }
        } catch (Exception e) {
            // Cleared so that text failing any check is not returned to the caller.
            finalJson = "";
            CrashReporter.reportCrashAsync(e);
            e.printStackTrace();
        }
        return finalJson;
    }
}
