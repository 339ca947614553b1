/*
 * Lazily creates one background HandlerThread and posts runnables to its Looper, so posted tasks
 * run one at a time on that thread in the order they were posted.
 */
package com.xiaomi.onetrack.database.worker;

import app.strings.xor.StringDecoder;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {

    private static String threadName = StringDecoder.decryptString(new byte[]{}, 62);
    private static final String tag = StringDecoder.decryptString(new byte[]{}, 90);
    private static Handler handler;

    private static void ensureHandler() {
        // The unsynchronized test skips locking once the handler exists, and the second check
        // inside the lock stops two racing callers from each starting a thread.
        if (handler == null) {
            synchronized (BackgroundHandler.class) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        ensureHandler();
        // This only queues the runnable and returns, without waiting for it to run.
        handler.post(runnable);
    }
}
