/*
 * Drives the baby-face feature against the server and exposes the results through LiveData. Each
 * flow reads the two cached parent images only at subscription, sends a MergeRequest, and uses
 * ResultObserver flags to route the ReadingResult to the face list, a result file or both.
 * generateBabyFace does everything in one call, while generateBabyStep1 and generateBabyStep2
 * split the work. Step 1 stores a blurred preview bitmap and the server's baby file name, and step
 * 2 sends that name, so step 2 relies on a finished step 1 in the same ViewModel instance.
 */
package app.dalvavik.signs.engine.photo;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.engine.network.NetworkClient;
import app.dalvavik.signs.model.MergeRequest;
import app.dalvavik.signs.model.ReadingResult;
import app.dalvavik.signs.util.BitmapUtils;
import app.dalvavik.signs.util.FileUtils;
import app.dalvavik.signs.util.ListUtils;
import app.dalvavik.signs.util.RxUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

public class BabyViewModel extends ScanCountViewModel {

    private MutableLiveData<Bitmap> bitmapData = new MutableLiveData<>();
    private MutableLiveData<File> fileData = new MutableLiveData<>();
    /**
     * Every step 1 result overwrites this, even when the result carries no name, and every later
     * request reads it when its images are filled.
     */
    private String babyFileName;

    /**
     * Scoped to the activity, so calls from that activity share one instance and its babyFileName.
     */
    public static BabyViewModel of(BaseActivity activity) {
        return ViewModelProviders.of(activity).get(BabyViewModel.class);
    }

    /**
     * Updates both the face list and the result file. MergeRequest gets gender before ethnicity,
     * the reverse of this method's parameter order.
     */
    public void generateBabyFace(int ethnicity, int gender) {
        prepareRequest(new MergeRequest(gender, ethnicity))
                .flatMap(BabyViewModel::requestBabyFace)
                .compose(RxUtils.getSchedulerTransformer())
                .subscribe(new ResultObserver(true, true));
    }

    private static Observable<ReadingResult> requestBabyFace(MergeRequest request) {
        return NetworkClient.getInstance().submitBaby(request);
    }

    public void generateBabyStep1(int ethnicity, int gender) {
        // doOnNext sits before the compose, so storeResult runs upstream of the scheduler
        // transformer. It uses postValue, which accepts calls from any thread.
        prepareRequest(new MergeRequest(gender, ethnicity))
                .flatMap(BabyViewModel::requestBabyStep1)
                .doOnNext(this::storeResult)
                .compose(RxUtils.getSchedulerTransformer())
                .subscribe(new ResultObserver(true, false));
    }

    private static Observable<ReadingResult> requestBabyStep1(MergeRequest request) {
        return NetworkClient.getInstance().submitBabyStep1(request);
    }

    private void storeResult(ReadingResult result) {
        if (!TextUtils.isEmpty(result.analysisResult)) {
            byte[] bytes = Base64.decode(result.analysisResult, Base64.DEFAULT);
            bitmapData.postValue(BitmapUtils.decodeBlurredBytes(bytes));
        }
        babyFileName = result.babyFileName;
    }

    public void generateBabyStep2() {
        // Gender and ethnicity are not set here; the request carries only the images and the name
        // kept from step 1.
        prepareRequest(new MergeRequest())
                .flatMap(BabyViewModel::requestBabyStep2)
                .compose(RxUtils.getSchedulerTransformer())
                .subscribe(new ResultObserver(false, true));
    }

    private static Observable<ReadingResult> requestBabyStep2(MergeRequest request) {
        return NetworkClient.getInstance().submitBabyStep2(request);
    }

    private Observable<MergeRequest> prepareRequest(MergeRequest request) {
        // Observable.create runs fillRequestImages on each subscription, so the cached images are
        // read again for every call.
        return Observable.create((Subscriber<? super MergeRequest> subscriber) -> fillRequestImages(request, subscriber));
    }

    private void fillRequestImages(MergeRequest request, Subscriber subscriber) {
        request.templateImageBase64 = FileUtils.readCacheFileBase64("baby_dad.jpg");
        request.mergeImageBase64 = FileUtils.readCacheFileBase64("baby_mom.jpg");
        // An empty name is left off, so a step 2 run before any step 1 sends the request without
        // it.
        if (!TextUtils.isEmpty(babyFileName)) {
            request.babyFileName = babyFileName;
        }
        subscriber.onNext(request);
    }

    private class ResultObserver extends RxUtils.LoggingSubscriber {
        /**
         * updateList targets scanResults and updateFile targets fileData; the constructor takes
         * them in the opposite order.
         */
        private boolean updateFile, updateList;

        ResultObserver(boolean updateList, boolean updateFile) {
            this.updateList = updateList;
            this.updateFile = updateFile;
        }

        @Override
        public void onNext(Object o) {
            // setValue must run on the main thread, so these updates depend on the scheduler
            // transformer delivering onNext there.
            applyResult((ReadingResult) o);
        }

        void applyResult(ReadingResult readingResult) {
            if (updateList) {
                // An empty face list is published as null, the same value onError publishes.
                if (ListUtils.isEmpty(readingResult.faceList)) {
                    scanResults.setValue(null);
                } else {
                    scanResults.setValue(readingResult.faceList);
                }
            }
            if (updateFile) {
                if (TextUtils.isEmpty(readingResult.analysisResult)) {
                    fileData.setValue(null);
                } else {
                    byte[] bytes = Base64.decode(readingResult.analysisResult, Base64.DEFAULT);
                    // The same cache file is overwritten on every result, so a File published
                    // earlier then holds the newest image.
                    File file = FileUtils.cacheFile("result_baby.jpg");
                    FileUtils.writeBytes(file, bytes);
                    fileData.setValue(file);
                }
            }
        }

        /**
         * Clears only the LiveData its flags select, so a failed step 2 leaves the list from step
         * 1 in place.
         */
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (updateFile) {
                fileData.setValue(null);
            }
            if (updateList) {
                scanResults.setValue(null);
            }
        }
    }

    public MutableLiveData<File> getResultFile() {
        return fileData;
    }

    public MutableLiveData<Bitmap> getResultBitmap() {
        return bitmapData;
    }

}
