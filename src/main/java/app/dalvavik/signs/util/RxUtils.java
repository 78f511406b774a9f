/*
 * Shared RxJava 1 helpers: a transformer that runs work on the io scheduler and delivers results
 * on the Android main thread, a delayed-action helper built on it, and a base subscriber that
 * reports errors.
 */
package app.dalvavik.signs.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtils {

    /**
     * One raw-typed instance is shared, and getSchedulerTransformer casts it to whatever element
     * type the caller needs.
     */
    private static Observable.Transformer schedulerTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object o) {
            return ((Observable) o)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    public static <T> Observable.Transformer<T, T> getSchedulerTransformer() {
        return schedulerTransformer;
    }

    public static Subscription runDelayed(long delay, Runnable action) {
        // The single emission is held back by delay, then observeOn moves it to the main thread,
        // so the action always runs on the UI thread.
        return Observable
                .just(true)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(RxUtils.getSchedulerTransformer())
                .subscribe(new LoggingSubscriber<Object>() {
                    @Override
                    public void onNext(Object isTick) {
                        onTimerTick((Boolean) isTick);
                    }

                    public void onTimerTick(Boolean isTick) {
                        action.run();
                    }
                });
    }

    /**
     * Subclasses supply onNext; completion is ignored, and errors are printed and sent to
     * CrashReporter so a failed stream doesn't end unnoticed.
     */
    public static abstract class LoggingSubscriber<T> extends Subscriber<T> {
        protected LoggingSubscriber() {
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            CrashReporter.reportCrashAsync(e);
        }
    }
}
