/*
 * Works like the plain background handler: it lazily creates one shared HandlerThread and queues
 * tasks on its looper. It also writes a debug log line with the calling thread's id on every post,
 * and once more when the thread is created. ensureHandler is public, so callers may create the
 * thread before the first post.
 */
package com.xiaomi.onetrack.cache;

import O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0;
import O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OoO0O0_2;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class LoggingBackgroundHandler {
    private static Handler handler;
    private static String threadName = OOOOO0.OOOOO0(new byte[]{},
            247);
    private static final String logTag = OOOOO0.OOOOO0(new byte[]{},
            102);


    public static void ensureHandler() {

        if (handler == null) {
            synchronized (LoggingBackgroundHandler.class) {
                if (handler == null) {

                    // This runs only on first creation and inside the lock, so it logs the id of
                    // the thread that triggered creation, not the id of the new background thread.
                    Log.d(OoO0O0_2.OOOOO0(new byte[]{},
                            125),
                            OoO0O0_2.OOOOO0(new byte[]{},
                                    2) +
                            Thread.currentThread().getId());

                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable task) {

        // The logged id is the posting thread's id; the task itself later runs on the background
        // thread.
        Log.d(OoO0O0_2.OOOOO0(new byte[]{},
                229),
                OOOOO0.OOOOO0(new byte[]{},
                        145) +
                        Thread.currentThread().getId());

        ensureHandler();
        handler.post(task);
    }
}
