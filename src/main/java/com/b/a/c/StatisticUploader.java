/*
 * Saves each statistic record to a file before any upload attempt, then sends behavior, ad and
 * promotion records to the server and deletes each record's file once the server reports success.
 * uploadBehavior sends one new record. uploadExtension and uploadPending load the saved files and
 * hand them to uploadList, which sends them as a batch. After a success, uploadPending is
 * scheduled again 3–5 s later, and uploadPending itself runs at most once per 60 s through
 * lastUploadTime. After a failure, uploadPaused is set for 30 s; this stops uploadBehavior and
 * uploadExtension, but uploadPending does not check it.
 */
package com.b.a.c;

import com.talmetec.sdk.SdkCore;
import com.talmetec.sdk.network.ApiClient;
import com.talmetec.sdk.network.ApiResponse;
import com.b.a.c.a.AdStatistic;
import com.b.a.c.a.BaseStatistic;
import com.b.a.c.a.BehaviorStatistic;
import com.b.a.c.a.PromotionStatistic;
import com.b.a.d.FileUtils;
import com.b.a.d.ListUtils;
import com.b.a.d.LogUtils;

import app.dalvavik.signs.util.RxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 上传统计
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class StatisticUploader {
    /**
     * Time in ms of the last uploadPending run that got past its checks; the starting zero lets
     * the first call through.
     */
    private static long lastUploadTime = 0;
    private static String TAG = SdkCore.getAppInfo().appPrefix + "Statistic";
    /**
     * Set by pauseUploads and cleared by resumeUploads; only uploadBehavior and uploadExtension
     * read it.
     */
    private static boolean uploadPaused = false;
    /**
     * The pending resume timer, kept so that a new failure can cancel it and start a fresh one.
     */
    private static Subscription resetSubscription;

    public static void uploadBehavior(String... data) {
        final BehaviorStatistic statistic = new BehaviorStatistic(data);// 生成统计对象，并把内容保存到文件
        // The record is written before the disabled and paused checks, so a record made while
        // uploads are off stays on disk for a later uploadPending run.
        FileUtils.writeObject(statistic.getFile(), statistic);
        if (SdkCore.getAppInfoProvider().isStatisticDisabled() || uploadPaused) {
            return;
        }
        // An error becomes a null response, which onUploadResult treats as a failure: the file is
        // kept and uploads pause.
        ApiClient.getInstance().uploadBehavior(statistic)
                .onErrorReturn(StatisticUploader::ignoreBehaviorError)
                .subscribe(resp -> onBehaviorUploaded(statistic, resp));
    }

    private static void onBehaviorUploaded(BehaviorStatistic statistic, ApiResponse resp) {
        onUploadResult(resp, statistic);
    }

    public static void uploadExtension(String ga) {
        PromotionStatistic statistic = new PromotionStatistic(ga);// 生成统计对象，并把内容保存到文件
        // As in uploadBehavior, the record is saved even when it is not sent now.
        FileUtils.writeObject(statistic.getFile(), statistic);
        if (SdkCore.getAppInfoProvider().isStatisticDisabled() || uploadPaused) {
            return;
        }
        // Loading extension files keeps only the newest and deletes the rest, so this list holds
        // at most one record.
        List<PromotionStatistic> statisticList = loadExtensionStatistics(PromotionStatistic.class);
        if (ListUtils.isNullOrEmpty(statisticList)) {
            return;
        }

        Observable<ApiResponse> resp = ApiClient.getInstance().uploadExtensions(statisticList);
        uploadList(resp, statisticList);
    }

    /**
     * On success the record's file is deleted and uploadPending runs after a 3000–4999 ms delay,
     * for example Math.random() = 0.5 gives 1000 + 3000 = 4000 ms. A null or unsuccessful response
     * keeps the file and pauses uploads.
     */
    private static void onUploadResult(ApiResponse resp, BaseStatistic statistic) {
        if (resp != null && resp.success) {
            LogUtils.info(TAG, "\u7edf\u8ba1\u4e0a\u4f20\u6210\u529f ----> " + statistic);
            FileUtils.delete(statistic.getFile());

            // 延迟 3~5s 后，继续上传后续内容
            long random = (long) (Math.random() * 2000) + 3000;
            Observable.timer(random, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(StatisticUploader::resumeAfterDelay);
        } else {
            LogUtils.warn(TAG, "\u7edf\u8ba1\u4e0a\u4f20\u5931\u8d25 ----> " + statistic);
            pauseUploads();
        }
    }

    private static void resumeAfterDelay(Long aLong) {
        uploadPending();
    }

    /**
     * 上传待传统计
     */
    synchronized static public void uploadPending() {
        // A call made within 60000 ms of the last run returns without uploading. For example, if
        // the last run was at t=0, a call at t=4000 returns at once.
        if (SdkCore.getAppInfoProvider().isStatisticDisabled() || System.currentTimeMillis() - lastUploadTime < 60000) {
            return;
        }
        // The time is stamped before any upload starts. Because the method is synchronized, the
        // check and the stamp happen together for concurrent callers.
        lastUploadTime = System.currentTimeMillis();
        ApiClient client = ApiClient.getInstance();
        // Each of the three types goes in its own request and is handled on its own, so an empty
        // or failed type does not keep the others from being sent.
        List<BehaviorStatistic> behaviorList = loadStatistics("behavior", BehaviorStatistic.class);
        if (!ListUtils.isNullOrEmpty(behaviorList)) {
            Observable<ApiResponse> resp = client.uploadBehaviors(behaviorList);
            uploadList(resp, behaviorList);
        }

        List<AdStatistic> adList = loadStatistics("ad", AdStatistic.class);
        if (!ListUtils.isNullOrEmpty(adList)) {
            Observable<ApiResponse> resp = client.uploadAds(adList);
            uploadList(resp, adList);
        }

        List<PromotionStatistic> statisticList = loadExtensionStatistics(PromotionStatistic.class);
        if (!ListUtils.isNullOrEmpty(statisticList)) {
            Observable<ApiResponse> resp = client.uploadExtensions(statisticList);
            uploadList(resp, statisticList);
        }
    }

    /**
     * Returns null when the type directory is empty or cannot be listed. Files that do not decode
     * are left out of the list but stay on disk.
     */
    private static <T extends BaseStatistic> List<T> loadStatistics(String type, Class<T> tClass) {
        File dir = BaseStatistic.getStatisticDir(type);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (File file : files) {
            T statistic = FileUtils.readObject(file, tClass);
            if (statistic != null) {
                list.add(statistic);
            }
        }
        return list;
    }

    /**
     * Like loadStatistics, but keeps only the record with the highest clientTimes. For example,
     * files 100, 300 and 200 sort to 300, 200, 100; files 200 and 100 are deleted and [300] is
     * returned. If files exist but none decode, the result is an empty list.
     */
    private static <T extends BaseStatistic> List<T> loadExtensionStatistics(Class<T> tClass) {
        File dir = BaseStatistic.getStatisticDir("extension");
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (File file : files) {
            T statistic = FileUtils.readObject(file, tClass);
            if (statistic != null) {
                list.add(statistic);
            }

        }

        // 只保留最新的一条推广数据，其余删除
        Collections.sort(list, (statistic1, statistic2) -> statistic1.clientTimes > statistic2.clientTimes ?
                -1 : 1);
        for (int i = 0; i < list.size(); i++) {
            BaseStatistic baseStatistic = list.get(i);
            LogUtils.info(TAG, "extension file name:" + baseStatistic.getFile());
            if (i != 0) {
                FileUtils.delete(baseStatistic.getFile());
                LogUtils.info(TAG, "delete extension file name:" + baseStatistic.getFile());
            }
        }
        if (list.isEmpty()) {
            return list;
        }
        // subList returns a view backed by the sorted list.
        return list.subList(0, 1);
    }

    /**
     * 上传一批统计
     *
     * @param source   上传请求的 Observable
     * @param statistics 待上传的统计列表
     */
    private static <T extends BaseStatistic> void uploadList(Observable<ApiResponse> source, List<T> statistics) {
        if (ListUtils.isNullOrEmpty(statistics)) {
            return;
        }
        // Errors become null responses, and the filter drops failed responses. A successful
        // response is replaced by the records themselves, and at most 20 of them have their files
        // deleted. With 25 records, the last 5 files stay for a later run.
        source
                .onErrorReturn(StatisticUploader::ignoreUploadError)
                .filter(StatisticUploader::checkBatchUpload)
                .flatMap(resp -> wrapListAsObservable(statistics, resp))
                .take(20)
                .subscribe(StatisticUploader::onItemUploaded);
    }

    /**
     * This filter has side effects: a success schedules the next uploadPending, and a failure
     * pauses uploads.
     */
    private static Boolean checkBatchUpload(ApiResponse response) {
        if (response != null && response.success) {
            // 延迟 3~5s 后，继续上传后续内容
            long random = (long) (Math.random() * 2000) + 3000;
            Observable.timer(random, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(StatisticUploader::resumeBatchAfterDelay);
            LogUtils.info(TAG, "\u6279\u91cf\u7edf\u8ba1\u4e0a\u4f20\u6210\u529f ----> ");
            return true;
        } else {
            LogUtils.warn(TAG, "\u6279\u91cf\u7edf\u8ba1\u4e0a\u4f20\u5931\u8d25");
            pauseUploads();
            return false;
        }
    }

    private static void resumeBatchAfterDelay(Long aLong) {
        uploadPending();
    }

    /**
     * The response is ignored; this is reached only for responses that passed checkBatchUpload.
     */
    private static <T> Observable<T> wrapListAsObservable(List<T> list, ApiResponse response) {
        return Observable.from(list);
    }

    private static void onItemUploaded(BaseStatistic statistic) {
        LogUtils.info(TAG, "\t\u7edf\u8ba1\u5185\u5bb9 ----> " + statistic);
        FileUtils.delete(statistic.getFile());
    }

    /**
     * The earlier timer is cancelled so that repeated failures restart the wait instead of letting
     * an old timer clear the flag early. For example, with failures at t=0 and t=20 s, uploads
     * resume at t=50 s, not t=30 s.
     */
    private static void pauseUploads() {
        uploadPaused = true;
        // 上传失败后暂停上传，30 秒后恢复
        if (resetSubscription != null && !resetSubscription.isUnsubscribed()) {
            resetSubscription.unsubscribe();
        }
        resetSubscription = RxUtils.runDelayed(30000, StatisticUploader::resumeUploads);
    }

    private static void resumeUploads() {
        uploadPaused = false;
    }

    /**
     * Returning null sends errors down the same failure branch as an unsuccessful response.
     */
    private static ApiResponse ignoreUploadError(Throwable t) {
        return null;
    }

    private static ApiResponse ignoreBehaviorError(Throwable t) {
        return null;
    }

}
