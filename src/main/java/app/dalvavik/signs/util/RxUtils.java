package app.dalvavik.signs.util;

import java.util.concurrent.TimeUnit;

import rx.e_2;

public class RxUtils {

    private static e_2.c schedulerTransformer = new e_2.c() {
        @Override
        public Object call(Object o) {
            return ((e_2) o)
                    .b(rx.f.a_2.azN())
                    .a(rx.a.b.a_2.ayI());
        }
    };

    public static <T> e_2.c<T, T> getSchedulerTransformer() {
        return schedulerTransformer;
    }

    public static rx.l runDelayed(long delay, Runnable action) {
        return e_2
                .cq(true)
                .d(delay, TimeUnit.MILLISECONDS)
                .a(RxUtils.getSchedulerTransformer())
                .d(new LoggingSubscriber<Object>() {
                    @Override
                    public void onNext(Object isTick) {
                        onTimerTick((Boolean) isTick);
                    }

                    public void onTimerTick(Boolean isTick) {
                        action.run();
                    }
                });
    }

    public static abstract class LoggingSubscriber<T> extends rx.k<T> {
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
