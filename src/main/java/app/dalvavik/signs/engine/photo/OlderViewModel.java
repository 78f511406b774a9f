/*
 * Produces an aged version of one cached photo. generateOlderFace reads older.jpg at subscription,
 * sends it, writes the returned Base64 image to a cache file and publishes that File. It also
 * publishes the face list, but only when updateList is true. Errors clear the file and, under the
 * same flag, the list.
 */
package app.dalvavik.signs.engine.photo;

import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.engine.network.NetworkClient;
import app.dalvavik.signs.model.ImageRequest;
import app.dalvavik.signs.model.ReadingResult;
import app.dalvavik.signs.util.FileUtils;
import app.dalvavik.signs.util.ListUtils;
import app.dalvavik.signs.util.RxUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

public class OlderViewModel extends ScanCountViewModel {

    private MutableLiveData<File> olderFile = new MutableLiveData<>();

    public static OlderViewModel of(BaseActivity activity) {
        return ViewModelProviders.of(activity).get(OlderViewModel.class);
    }

    /**
     * The anonymous subscriber captures updateList, so each call keeps its own choice even when
     * several are in flight.
     */
    public void generateOlderFace(boolean updateList) {
        Observable.create((Observable.OnSubscribe<ImageRequest>) OlderViewModel::emitOlderImage)
                .flatMap(OlderViewModel::requestOlder)
                .compose(RxUtils.getSchedulerTransformer())
                .subscribe(new RxUtils.LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        applyResult((ReadingResult) o);
                    }

                    void applyResult(ReadingResult readingResult) {
                        if (updateList) {
                            // An empty list becomes null, matching what onError publishes.
                            if (ListUtils.isEmpty(readingResult.faceList)) {
                                scanResults.setValue(null);
                            } else {
                                scanResults.setValue(readingResult.faceList);
                            }
                        }
                        // An empty image result publishes null rather than a File, the same value
                        // a failure produces.
                        if (TextUtils.isEmpty(readingResult.analysisResult)) {
                            olderFile.setValue(null);
                        } else {
                            byte[] bytes = Base64.decode(readingResult.analysisResult, Base64.DEFAULT);
                            // Overwritten on every success, so a File observed earlier then points
                            // at the newest bytes.
                            File file = FileUtils.cacheFile("result_older.jpg");
                            FileUtils.writeBytes(file, bytes);
                            olderFile.setValue(file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        olderFile.setValue(null);
                        if (updateList) {
                            scanResults.setValue(null);
                        }
                    }
                });
    }

    private static void emitOlderImage(Subscriber subscriber) {
        ImageRequest request = new ImageRequest();
        request.imageBase64 = FileUtils.readCacheFileBase64("older.jpg");
        subscriber.onNext(request);
    }

    private static Observable<ReadingResult> requestOlder(ImageRequest request) {
        return NetworkClient.getInstance().submitOlder(request);
    }

    public MutableLiveData<File> getResultFile() {
        return olderFile;
    }

}
