package com.xiaomi.onetrack.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the event code's background tasks one after another on one thread; a failing task is
 * logged and does not stop the ones after it.
 */
public class TaskExecutor {
    private static final String TAG = "TaskExecutor";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                Logger.error(TAG, "task failed", t);
            }
        });
    }
}
