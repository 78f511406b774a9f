/*
 * Builds the Retrofit services for statistics upload and A/B config, and runs the calls as RxJava
 * observables. The statistics service picks its base URL by EU membership, and the config service
 * pins a CA from a raw resource. Config and country replies are RSA-decrypted, parsed with Gson
 * and passed to syncServerTime. That method stores the first server time and flags a large clock
 * difference, and ConfigRequest later reads both. The singleton is created on the first
 * getInstance call, so the EU check runs once, at that point.
 */
package com.talmetec.sdk.network;

import android.text.TextUtils;

import com.talmetec.sdk.ResourceIds;
import com.talmetec.sdk.SdkCore;
import com.talmetec.sdk.config.model.BusinessConfig;
import com.talmetec.sdk.config.model.ConfigRequest;
import com.b.a.c.StatisticUploader;
import com.b.a.c.a.AdStatistic;
import com.b.a.c.a.BehaviorStatistic;
import com.b.a.c.a.PromotionStatistic;
import com.b.a.d.DeviceUtils;
import com.b.a.d.FileUtils;
import com.b.a.d.ListUtils;
import com.b.a.d.LogUtils;
import com.b.a.d.TimeFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.dalvavik.signs.util.PrefsHelper;
import app.dalvavik.signs.util.RxUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiClient {

    private StatsApi statsApi;
    private AbApi abApi;

    private ApiClient() {
        // EU devices use a client with no pinned certificate, since caId 0 skips the trust setup.
        // Other devices pin the statistics CA. Each base URL can be overridden through a system
        // property.
        if (DeviceUtils.isEuCountry()) {
            statsApi = createService(System.getProperty("signs.metrics.eu.url", "https://metrics-europe.example/"),
                    buildHttpClient(0), StatsApi.class);
        } else {
            statsApi = createService(System.getProperty("signs.metrics.url", "https://metrics.example/"),
                    buildHttpClient(ResourceIds.ResourceIdKeys.statistics), StatsApi.class);
        }
        abApi = createService(System.getProperty("signs.experiments.url", "https://experiments.example/"),
                buildHttpClient(ResourceIds.ResourceIdKeys.ab), AbApi.class);
    }

    public <T> T createService(String baseUrl, OkHttpClient client, Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }

    /**
     * caId is the raw resource id of an X.509 certificate. When it is nonzero, the client's TLS
     * trust comes only from a keystore holding that one certificate. Any failure while loading it
     * is printed, and the client is built with default trust.
     */
    public OkHttpClient buildHttpClient(int caId) {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only while LogUtils.logEnabled is set.
        logInterceptor.setLevel(LogUtils.logEnabled ?
                HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(logInterceptor);

        if (caId != 0) {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Create a KeyStore containing our trusted CAs
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty keystore, which must happen before an entry
                // can be set.
                keyStore.load(null);
                InputStream caInput = FileUtils.openRawResource(caId);
                keyStore.setCertificateEntry("0", cf.generateCertificate(caInput));

                try {
                    caInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);

                tmf.init(keyStore);

                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

                builder.sslSocketFactory(sslContext.getSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return builder.build();
    }

    public Observable<ApiResponse> uploadBehavior(BehaviorStatistic behavior) {
        // The item is written to its own file before the upload is attempted. The timestamp of a
        // successful reply then feeds syncServerTime.
        return Observable.just(behavior)
                .doOnNext(item -> {
                    cacheBehavior(item);
                })
                .flatMap(item -> {
                    return sendBehavior(behavior, item);
                })
                .doOnNext((Action1<ApiResponse>) response -> {
                    syncTimeFrom(response);
                })
                .subscribeOn(Schedulers.io());
    }

    private static void cacheBehavior(BehaviorStatistic behavior) {
        FileUtils.writeObject(behavior.getFile(), behavior);
    }

    private Observable sendBehavior(BehaviorStatistic behavior, BehaviorStatistic item) {
        return statsApi.postBehavior(behavior);
    }

    private void syncTimeFrom(ApiResponse response) {
        syncServerTime(response.timestamp);
    }

    public Observable<ApiResponse> uploadBehaviors(List<BehaviorStatistic> list) {
        // Only the first 20 items of the list are sent, as one batch, and the rest are not sent by
        // this call. An empty list still posts an empty batch, because toList emits an empty list
        // on completion.
        return Observable.from(list).take(20).toList().flatMap(batch -> {
            return sendBehaviors(batch);
        }).subscribeOn(Schedulers.io());
    }

    private Observable sendBehaviors(List list) {
        return statsApi.postBehaviors(list);
    }

    public Observable<ApiResponse> uploadAds(List<AdStatistic> list) {
        return Observable.from(list).take(20).toList().flatMap(batch -> {
            return sendAds(batch);
        }).subscribeOn(Schedulers.io());
    }

    private Observable sendAds(List list) {
        return statsApi.postAds(list);
    }

    public Observable<ApiResponse> uploadExtensions(List<PromotionStatistic> list) {
        return Observable.from(list).take(20).toList().flatMap(batch -> {
            return sendExtensions(batch);
        }).subscribeOn(Schedulers.io());
    }

    private Observable sendExtensions(List list) {
        return statsApi.postExtensions(list);
    }

    public Observable<List<BusinessConfig>> requestAbConfig(ConfigRequest request) {
        // A fresh random token for each call serves as the query parameter and as part of the
        // signed header content.
        String token = UUID.randomUUID().toString();
        String appId = SdkCore.getAppInfo().mAppId;
        // feature is the dataSignature saved from the last non-empty reply for this app id.
        // handleAbConfig uses it to tell cache reuse apart from a first load.
        String feature = PrefsHelper.getUserPrefs().getString("feature_" + appId);
        StatisticUploader.uploadBehavior("request_ab");
        // Order: retry up to 3 times, 30 seconds apart, on errors. Then decrypt and parse, then
        // record outcome statistics and save the new signature, then report any final error.
        // Retries resubscribe to the Retrofit call, so the HTTP request is repeated with the same
        // headers.
        return abApi.fetchConfigs(AbApi.buildHeaders(token, feature), appId, token, request)
                .retryWhen(new RetryWithDelay(3, 30))
                .map(response -> {
                    return parseAbConfig(response);
                })
                .map(result -> {
                    return handleAbConfig(feature, appId, result);
                })
                .doOnError(e -> {
                    reportAbConfigError(e);
                })
                .compose(RxUtils.getSchedulerTransformer());
    }

    private ApiResponse parseAbConfig(Response response) {
        String json = AbApi.decryptBody(response);
        Type type = new TypeToken<ApiResponse<List<BusinessConfig>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    private List<BusinessConfig> handleAbConfig(String feature, String appId, ApiResponse response) {
        syncServerTime(response.timestamp);
        // Outcome tags: empty data with a saved feature and same=true is use_cache, and other
        // empty data is result_empty. Non-empty data is normal when a feature was saved, and
        // cache_overdue when none was.
        if (ListUtils.isNullOrEmpty((List) response.data)) {
            if (!TextUtils.isEmpty(feature) && response.unchanged) {
                StatisticUploader.uploadBehavior("request_ab_success", "business_success", "use_cache");
            } else {
                StatisticUploader.uploadBehavior("request_ab_success", "business_fail", "result_empty");
            }
        } else {
            if (!TextUtils.isEmpty(feature)) {
                StatisticUploader.uploadBehavior("request_ab_success", "business_success", "normal");
            } else {
                StatisticUploader.uploadBehavior("request_ab_success", "business_success", "cache_overdue");
            }
            // Only a non-empty result saves the new dataSignature, so an empty reply keeps the old
            // one for the next request.
            PrefsHelper.getUserPrefs().putString("feature_" + appId, response.dataSignature);
        }
        // May return null or an empty list, and AbConfigManager ignores both.
        return (List) response.data;
    }

    private static void reportAbConfigError(Throwable e) {
        StatisticUploader.uploadBehavior("request_ab_fail", e.getClass().getName(), e.getLocalizedMessage(), TimeFormat.now());
    }

    /**
     * Fire-and-forget: the country is fetched with an empty feature header and stored in prefs on
     * the RxUtils schedulers. Errors are only printed.
     */
    public void requestCountryFromIp() {
        String token = UUID.randomUUID().toString();
        abApi.fetchCountry(AbApi.buildHeaders(token, ""), token)
                .map(response -> {
                    return parseCountry(response);
                })
                .compose(RxUtils.getSchedulerTransformer())
                .subscribe(country -> saveCountryFromIp(country), Throwable::printStackTrace);
    }

    private String parseCountry(Response response) {
        String json = AbApi.decryptBody(response);
        Type type = new TypeToken<ApiResponse<String>>() {}.getType();
        ApiResponse result = new Gson().fromJson(json, type);
        if (result != null) {
            syncServerTime(result.timestamp);
            return (String) result.data;
        }
        // Returns an empty string when the body could not be decrypted or parsed, and that empty
        // value is still saved to prefs.
        return "";
    }

    private static void saveCountryFromIp(String country) {
        LogUtils.logDebug("getCountryFromIp: " + country);
        PrefsHelper.getUserPrefs().putString("country_from_ip", country);
    }

    /**
     * 本地时间与服务器时间相差超过3小时时做标记
     */
    private void syncServerTime(long serverTime) {
        // Only the first server time is kept, since saveServerInstallTime ignores later values.
        SdkCore.saveServerInstallTime(serverTime);
        // 10800000 ms is 3 hours. For example, server time 12:00 and local time 15:30 differ by
        // 3.5 hours and set the change_time flag, which is never cleared here.
        if (Math.abs(serverTime - System.currentTimeMillis()) > 10800000L) {
            PrefsHelper.getUserPrefs().putBoolean("change_time", true);
        }
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 请求失败后按固定间隔重试
     */
    private static class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
        /**
         * Counts every error for this instance. requestAbConfig creates a new instance on each
         * call, so each request starts from zero.
         */
        private int retryCount;
        private final int maxRetries;
        private final int delaySeconds;

        @Override
        public Observable<?> call(Observable<? extends Throwable> o) {
            return retry(o);
        }

        RetryWithDelay(int maxRetries, int delaySeconds) {
            // If there is no network when the instance is created, there are no retries, and the
            // first error passes straight through.
            this.maxRetries = !DeviceUtils.isNetworkAvailable() ? 0 : maxRetries;
            this.delaySeconds = delaySeconds;
        }

        public Observable<?> retry(Observable<? extends Throwable> errors) {
            return errors.flatMap(e -> {
                return retryOrFail(e);
            });
        }

        private Observable retryOrFail(Throwable e) {
            // With maxRetries 3, errors 1 to 3 each wait 30 seconds and resubscribe. The fourth
            // error is passed downstream.
            if (++retryCount <= maxRetries) {
                LogUtils.warn("Retry",
                        delaySeconds + "秒后重试，当前重试次数：" + retryCount);
                return Observable.timer(delaySeconds, TimeUnit.SECONDS);
            }
            return Observable.error(e);
        }
    }

    private static class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }
}
