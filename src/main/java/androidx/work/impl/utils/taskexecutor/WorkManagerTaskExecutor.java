package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Implementation of {@link TaskExecutor} backed by the main looper and a single background thread.
 */
public class WorkManagerTaskExecutor implements TaskExecutor {

    /**
     * Written by the thread factory on whichever thread creates the worker and read from any
     * thread, so it is volatile.
     */
    volatile Thread apR;

    private final Handler apP = new Handler(Looper.getMainLooper());
    private final Executor apQ = new Executor() {
        @Override
        public void execute(Runnable command) {
            b(command);
        }
    };
    private final ThreadFactory anO = new ThreadFactory() {
        private int anS = 0;

        @Override
        public Thread newThread(Runnable target) {
            Thread thread = Executors
                    .defaultThreadFactory()
                    .newThread(target);
            thread.setName(
                    "WorkManager-WorkManagerTaskExecutor-thread-" + anS);
            anS += 1;
            // rI() returns the most recently created worker thread. It stays null until the
            // executor starts its first thread on the first submitted task.
            apR = thread;
            return thread;
        }
    };
    /**
     * A single worker runs background tasks one at a time, in submission order.
     */
    private final ExecutorService apS =
            Executors.newSingleThreadExecutor(anO);

    /**
     * @param runnable The runnable to post to main thread
     */
    public void b(Runnable runnable) {
        apP.post(runnable);
    }

    @Override
    public Executor rH() {
        return apQ;
    }

    @Override
    public void f(Runnable runnable) {
        apS.execute(runnable);
    }

    @Override
    public Executor qd() {
        return apS;
    }

    @Override
    public Thread rI() {
        return apR;
    }
}
