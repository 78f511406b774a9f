/*
 * Compares two cached photos: it reads both as Base64, sends them in one MultiImageRequest and
 * publishes the returned face list to scanResults. The reads happen inside Observable.create, so
 * the files are read at subscription rather than when loadDuelList is called.
 */
package app.dalvavik.signs.engine.photo;

import androidx.lifecycle.ViewModelProviders;

import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.engine.network.NetworkClient;
import app.dalvavik.signs.model.MultiImageRequest;
import app.dalvavik.signs.model.ReadingResult;
import app.dalvavik.signs.util.FileUtils;
import app.dalvavik.signs.util.RxUtils;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DuelViewModel extends ScanCountViewModel {

    public static DuelViewModel of(BaseActivity activity) {
        return ViewModelProviders.of(activity).get(DuelViewModel.class);
    }

    public void loadDuelList() {
        Observable.create((Observable.OnSubscribe<MultiImageRequest>) DuelViewModel::emitDuelImages)
                .flatMap(DuelViewModel::requestDuel)
                .map(DuelViewModel::extractDuelList)
                .compose(RxUtils.getSchedulerTransformer())
                .subscribe(new RxUtils.LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        updateList((List<ReadingResult.FaceInfo>) o);
                    }

                    void updateList(List<ReadingResult.FaceInfo> faceList) {
                        // Unlike the baby and older flows, this publishes an empty or null list
                        // unchanged.
                        scanResults.setValue(faceList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure publishes null to the same LiveData.
                        scanResults.setValue(null);
                    }
                });
    }

    private static void emitDuelImages(Subscriber subscriber) {
        String duelOneBase64 = FileUtils.readCacheFileBase64("duel_one.jpg");
        String duelTwoBase64 = FileUtils.readCacheFileBase64("duel_two.jpg");
        MultiImageRequest request = new MultiImageRequest();
        // duel_one is first and duel_two second in the list sent.
        request.imageList = Arrays.asList(duelOneBase64, duelTwoBase64);
        subscriber.onNext(request);
    }

    private static Observable<ReadingResult> requestDuel(MultiImageRequest request) {
        return NetworkClient.getInstance().submitScan(request);
    }

    private static List extractDuelList(ReadingResult readingResult) {
        return readingResult.faceList;
    }

}
