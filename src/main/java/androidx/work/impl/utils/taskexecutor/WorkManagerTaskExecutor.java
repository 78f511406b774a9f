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
    volatile Thread currentBackgroundExecutorThread;

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            postToMainThread(command);
        }
    };
    private final ThreadFactory backgroundThreadFactory = new ThreadFactory() {
        private int threadsCreated = 0;

        @Override
        public Thread newThread(Runnable target) {
            Thread thread = Executors
                    .defaultThreadFactory()
                    .newThread(target);
            thread.setName(
                    "WorkManager-WorkManagerTaskExecutor-thread-" + threadsCreated);
            threadsCreated += 1;
            // getBackgroundExecutorThread() returns the most recently created worker thread. It
            // stays null until the executor starts its first thread on the first submitted task.
            currentBackgroundExecutorThread = thread;
            return thread;
        }
    };
    /**
     * A single worker runs background tasks one at a time, in submission order.
     */
    private final ExecutorService backgroundExecutor =
            Executors.newSingleThreadExecutor(backgroundThreadFactory);

    /**
     * @param runnable The runnable to post to main thread
     */
    public void postToMainThread(Runnable runnable) {
        mainThreadHandler.post(runnable);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public void executeOnBackgroundThread(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    @Override
    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    @Override
    public Thread getBackgroundExecutorThread() {
        return currentBackgroundExecutorThread;
    }
}
