/*
 * Package-private Retrofit interface for statistics upload. A single behavior goes to the v1
 * endpoint, while behavior, ad and promotion batches go to v2. ApiClient sends at most 20 items
 * per batch and subscribes on the io scheduler.
 */
package com.talmetec.sdk.network;

import com.b.a.c.a.AdStatistic;
import com.b.a.c.a.BehaviorStatistic;
import com.b.a.c.a.PromotionStatistic;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

interface StatsApi {
    @POST("v1/behaviors")
    Observable<ApiResponse> postBehavior(@Body BehaviorStatistic behavior);

    @POST("v2/behaviors")
    Observable<ApiResponse> postBehaviors(@Body List<BehaviorStatistic> behaviors);

    @POST("v2/ads")
    Observable<ApiResponse> postAds(@Body List<AdStatistic> ads);

    @POST("v2/extension")
    Observable<ApiResponse> postExtensions(@Body List<PromotionStatistic> extensions);
}
