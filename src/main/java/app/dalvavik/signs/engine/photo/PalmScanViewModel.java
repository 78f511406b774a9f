/*
 * Checks a palm photo and reduces the outcome to a code published through scanResult. The bitmap
 * is saved as a JPEG in the cache, scanned by PalmScanEngine into a JSONObject, parsed by Gson
 * into a PalmScanResult and classified. Every outcome, including a failure, is also uploaded as a
 * palm_scan_result behavior event that carries the code.
 */
package app.dalvavik.signs.engine.photo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.dalvavik.signs.engine.palmscan.PalmScanEngine;
import app.dalvavik.signs.engine.palmscan.PalmScanResult;
import app.dalvavik.signs.util.BitmapUtils;
import app.dalvavik.signs.util.FileUtils;
import app.dalvavik.signs.util.Logger;
import app.dalvavik.signs.util.RxUtils;

import com.b.a.c.StatisticUploader;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PalmScanViewModel extends ScanCountViewModel {

    /**
     * 0 means an error code or a failure, 1 a result count other than one, 2 a single result whose
     * class is not Five, and 3 a match.
     */
    private MutableLiveData<Integer> scanResult = new MutableLiveData<>();

    public void scanPalm(Bitmap bitmap) {
        // Compression and scanning run inside Observable.create, so both happen only when the
        // chain is subscribed.
        Observable.create((Observable.OnSubscribe<JSONObject>) emitter -> processPalmImage(bitmap, emitter))
                .map(PalmScanViewModel::parseScanResult)
                .compose(RxUtils.getSchedulerTransformer())
                .subscribe(new RxUtils.LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleScanResult((PalmScanResult) o);
                    }

                    void handleScanResult(final PalmScanResult result) {
                        String eventValue = "";

                        // The checks run in this order, so get(0) is reached only after
                        // getResultNum() equals 1. setValue is synchronous, so the upload below
                        // reads back the code just set. For example, a result count of 2 publishes
                        // 1 and uploads "1" with an empty value.
                        if (!TextUtils.isEmpty(result.getErrorCode())) {
                            scanResult.setValue(0);
                            eventValue = result.getErrorMessage();
                            Logger.logInfoTagged("PalmScan", "手掌识别结果失败(网络异常)：" + eventValue);
                        } else if (result.getResultNum() != 1) {
                            scanResult.setValue(1);
                            Logger.logInfoTagged("PalmScan", "手掌识别结果失败(手掌数量不为1)");
                        } else if (!result.getResults().get(0).getClassName().equalsIgnoreCase("Five")) {
                            scanResult.setValue(2);
                            Logger.logInfoTagged("PalmScan", "手掌识别结果失败(手掌手势不正确)");
                        } else {
                            scanResult.setValue(3);
                            Logger.logInfoTagged("PalmScan", "手掌识别结果成功");
                        }
                        //统计相关
                        StatisticUploader.uploadBehavior("palm_scan_result",
                                String.valueOf(scanResult.getValue()),
                                eventValue);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A thrown error also maps to 0, the same code as a reported error code,
                        // and uploads the exception message instead of the error message.
                        scanResult.setValue(0);
                        //统计相关
                        StatisticUploader.uploadBehavior("palm_scan_result",
                                String.valueOf(scanResult.getValue()),
                                e.getMessage());
                    }
                });
    }

    private static void processPalmImage(Bitmap bitmap, Subscriber emitter) {
        File compressedPhoto = FileUtils.cacheFile("palm.jpeg");
        // The compressed file is written before scan receives it, and the same cache name is
        // reused on every call.
        BitmapUtils.saveJpegUnderLimit(bitmap, compressedPhoto);
        emitter.onNext(PalmScanEngine.getInstance().scan(compressedPhoto));
    }

    private static PalmScanResult parseScanResult(JSONObject data) {
        // The JSONObject passes through its string form so Gson can map it onto PalmScanResult.
        return new Gson().fromJson(data.toString(), PalmScanResult.class);
    }

    public MutableLiveData<Integer> getScanResult() {
        return scanResult;
    }

}
