/*
 * Sends one image to the network client for scanning and publishes the returned face list through
 * LiveData. It also keeps a per-member daily scan counter in user preferences. scan builds the
 * request, submits it, pulls faceList out of the reply and posts it to scanResults; a failure
 * posts null instead. isScanLimitReached, hasScanQuota and recordScan share two preference keys
 * ending in the member id: a scan count and the time of the last recorded scan. The limit checks
 * only see scans that recordScan has counted.
 */
package app.dalvavik.signs.engine.photo;

import android.text.format.DateUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.engine.network.NetworkClient;
import app.dalvavik.signs.model.MultiImageRequest;
import app.dalvavik.signs.model.ReadingResult;
import app.dalvavik.signs.util.FileUtils;
import app.dalvavik.signs.util.PrefsHelper;
import app.dalvavik.signs.util.RxUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ScanCountViewModel extends ViewModel {
    /**
     * Holds the latest scan outcome; observers receive null after a failed scan, so they must
     * handle null as well as a list.
     */
    MutableLiveData<List<ReadingResult.FaceInfo>> scanResults = new MutableLiveData<>();

    /**
     * The instance is scoped to the activity, so every caller passing the same activity shares one
     * instance and one scanResults.
     */
    public static ScanCountViewModel from(BaseActivity activity) {
        return ViewModelProviders.of(activity).get(ScanCountViewModel.class);
    }

    public void scan(File file) {
        // The request is built inside create, so the Base64 read of the file happens only when the
        // chain is subscribed, not when scan is called.
        Observable.create((Observable.OnSubscribe<MultiImageRequest>) subscriber -> buildScanRequest(file, subscriber))
                .flatMap(ScanCountViewModel::requestScan)
                .map(ScanCountViewModel::extractItems)
                .compose(RxUtils.getSchedulerTransformer())
                .subscribe(new RxUtils.LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // After extractItems the chain is untyped, so the raw List is handed on
                        // with no element check.
                        setResults((List) o);
                    }

                    // Helper inside the anonymous subscriber that gives the raw list its element
                    // type for setValue.
                    public void setResults(List<ReadingResult.FaceInfo> faceInfoList) {
                        scanResults.setValue(faceInfoList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Posting null after the base logging lets observers tell a failed scan
                        // apart from a successful one.
                        scanResults.setValue(null);
                    }
                });
    }


    /**
     * Emits one request whose image list holds only this file, Base64-encoded by FileUtils.
     */
    private static void buildScanRequest(File imgFile, Subscriber subscriber) {
        MultiImageRequest request = new MultiImageRequest();
        String base64 = FileUtils.readFileBase64(imgFile);
        request.imageList = Collections.singletonList(base64);
        subscriber.onNext(request);
    }

    private static Observable<ReadingResult> requestScan(MultiImageRequest request) {
        return NetworkClient.getInstance().submitScan(request);
    }

    /**
     * Returns the reply's faceList as it is; a null list reaches observers as null.
     */
    private static List extractItems(ReadingResult result) {
        return result.faceList;
    }

    /**
     * If the last recorded scan was on an earlier day, or never happened (time 0), the count is
     * reset to 0 and the method reports false. The first check of a day therefore clears the
     * previous day's total. Otherwise the day's count is compared with a fixed 10: 9 recorded
     * scans give false, 10 give true. The last scan time is not changed here.
     */
    public boolean isScanLimitReached(String memberId) {
        PrefsHelper spHelper = PrefsHelper.getUserPrefs();
        int scanCount = spHelper.getInt("today_scan_count_" + memberId, 0);
        long lastTime = spHelper.getLong("last_scan_time_" + memberId, 0);
        if (!DateUtils.isToday(lastTime)) {
            spHelper.putInt("today_scan_count_" + memberId, 0);
            return false;
        }
        return scanCount >= 10;
    }

    /**
     * A limit of 0 or less always denies. The count is read without any day check, so a count left
     * from an earlier day is used until isScanLimitReached or recordScan resets it. Example: with
     * limit 3, a count of 3 gives true and a count of 4 gives false.
     */
    public boolean hasScanQuota(String memberId, int limit) {
        if (limit <= 0) {
            return false;
        }
        PrefsHelper spHelper = PrefsHelper.getUserPrefs();
        int scanCount = spHelper.getInt("today_scan_count_" + memberId, 0);
        return scanCount <= limit;
    }

    public void recordScan(String memberId) {
        PrefsHelper spHelper = PrefsHelper.getUserPrefs();
        int scanCount = spHelper.getInt("today_scan_count_" + memberId, 0);
        long lastTime = spHelper.getLong("last_scan_time_" + memberId, 0);
        // A last scan on an earlier day, or no scan at all (time 0), starts the count again at 1
        // instead of adding to the old one.
        if (DateUtils.isToday(lastTime)) {
            scanCount += 1;
        } else {
            scanCount = 1;
        }
        spHelper.putInt("today_scan_count_" + memberId, scanCount);
        // The timestamp is written on every call, and it is the value that later day checks
        // compare against.
        spHelper.putLong("last_scan_time_" + memberId, System.currentTimeMillis());
    }

    public MutableLiveData<List<ReadingResult.FaceInfo>> getScanResults() {
        return scanResults;
    }
}
