package androidx.work.impl.utils.taskexecutor;

import java.util.concurrent.Executor;

/**
 * An interface that provides a main-thread executor and a background executor.
 *
 */
public interface TaskExecutor {

    /**
     * @return An {@link  Executor} to post to the main thread.
     */
    Executor getMainThreadExecutor();

    /**
     * Executes a runnable on the background thread.
     *
     * @param runnable background runnable to run
     */
    void executeOnBackgroundThread(Runnable runnable);

    /**
     * @return The {@link Executor} associated with the background thread.
     */
    Executor getBackgroundExecutor();

    /**
     * @return The actual background {@link Thread} the work is being done on.
     */
    Thread getBackgroundExecutorThread();
}
