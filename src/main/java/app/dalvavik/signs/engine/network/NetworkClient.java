/*
 * Singleton holding the Retrofit ApiService built by the SDK's ApiClient, with one submit method
 * per endpoint. Each method builds signed headers from the request's requestToken, posts, and maps
 * the raw reply through ResponseMapper. ResponseMapper decrypts the reply with
 * ApiService.decryptResponse and parses an ApiResponse<ReadingResult> from it. Exceptions thrown
 * while mapping reach subscribers as onError.
 */
package app.dalvavik.signs.engine.network;

import app.dalvavik.signs.model.ImageRequest;
import app.dalvavik.signs.model.MergeRequest;
import app.dalvavik.signs.model.MultiImageRequest;
import app.dalvavik.signs.model.ReadingResult;

import com.talmetec.sdk.network.ApiClient;
import com.talmetec.sdk.network.ApiResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class NetworkClient {
    private static class InstanceHolder {
        private static final NetworkClient INSTANCE = new NetworkClient();
    }

    public static NetworkClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ApiService apiService;
    private Gson gson;

    private NetworkClient() {
        final ApiClient apiClient = ApiClient.getInstance();
        // The base URL comes from the "signs.api.url" system property, with a fallback.
        apiService = apiClient.createService(System.getProperty("signs.api.url", "https://api.example/"), apiClient.buildHttpClient(0), ApiService.class);
        gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
    }

    public Observable<ReadingResult> submitScan(MultiImageRequest request) {
        // Headers, including the timestamp, are built when submitScan is called rather than when
        // the Observable is subscribed, so a delayed or retried subscription reuses them.
        final Map<String, String> headers = ApiService.buildHeaders(request.requestToken);
        return apiService.postScan(headers, request)
                .map(new ResponseMapper());
    }

    public Observable<ReadingResult> submitBaby(MergeRequest request) {
        final Map<String, String> headers = ApiService.buildHeaders(request.requestToken);
        return apiService.postBaby(headers, request)
                .map(new ResponseMapper());
    }

    public Observable<ReadingResult> submitBabyStep1(MergeRequest request) {
        final Map<String, String> headers = ApiService.buildHeaders(request.requestToken);
        return apiService.postBabyStep1(headers, request)
                .map(new ResponseMapper());
    }

    public Observable<ReadingResult> submitBabyStep2(MergeRequest request) {
        final Map<String, String> headers = ApiService.buildHeaders(request.requestToken);
        return apiService.postBabyStep2(headers, request)
                .map(new ResponseMapper());
    }

    public Observable<ReadingResult> submitOlder(ImageRequest request) {
        final Map<String, String> headers = ApiService.buildHeaders(request.requestToken);
        return apiService.postOlder(headers, request)
                .map(new ResponseMapper());
    }

    /**
     * Inner, non-static class so it can use the enclosing client's gson.
     */
    private class ResponseMapper implements Func1<Response<ResponseBody>, ReadingResult> {
        @Override
        public ReadingResult call(Response<ResponseBody> response) {
            return mapResponse(response);
        }

        public ReadingResult mapResponse(Response<ResponseBody> response) {
            String finalJson = ApiService.decryptResponse(response);
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds data as
            // ReadingResult rather than as a map.
            final Type type = new TypeToken<ApiResponse<ReadingResult>>() {
            }.getType();
            // Malformed JSON makes fromJson throw, which also ends the stream with an error.
            ApiResponse<ReadingResult> apiResponse = gson.fromJson(finalJson, type);
            // An empty string parses to null; the error then carries the HTTP status message.
            if (apiResponse == null) {
                throw new RuntimeException(response.message());
            }
            // A reply marked unsuccessful, or successful without data, fails with the server's
            // message.
            if (!apiResponse.success || apiResponse.data == null) {
                throw new RuntimeException(apiResponse.message);
            }
            return apiResponse.data;
        }
    }
}
