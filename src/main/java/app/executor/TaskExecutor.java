/*
 * Wraps one cached thread pool held in a static field; getExecutor and execute both hand work to
 * that same pool.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

// The SDK's background threads.
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    private static final AtomicInteger count = new AtomicInteger();

    /**
     * A cached pool reuses idle threads and creates new ones on demand with no upper bound. Daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        // Names are numbered from 1 by the shared counter, for example sdk-task-1, then
        // sdk-task-2.
        Thread thread = new Thread(r, "sdk-task-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    public static Executor getExecutor() {
        return executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
