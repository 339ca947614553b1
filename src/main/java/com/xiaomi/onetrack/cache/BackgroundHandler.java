/*
 * Runs posted tasks one at a time on a single background HandlerThread that is created on first
 * use and shared by every caller through a static Handler; post makes sure the thread exists, then
 * queues the task on its looper.
 */
package com.xiaomi.onetrack.cache;

import O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0;
import O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OoO0O0_2;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Handler with a background thread to process background tasks.
 */
public class BackgroundHandler {
    private static Handler handler;
    private static String threadName = OOOOO0.OOOOO0(new byte[]{}, 94);
    private static final String logTag = OoO0O0_2.OOOOO0(new byte[]{}, 204);

    /**
     * The outer check skips the lock once the handler exists, and the second check inside the lock
     * keeps two racing first callers from each starting a thread.
     */
    private static void ensureHandler() {
        if (handler == null) {
            synchronized (BackgroundHandler.class) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    // The thread must be started before getLooper, which returns null for a thread
                    // that is not alive and otherwise waits until its looper exists.
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable task) {
        ensureHandler();
        handler.post(task);
    }
}
