/*
 * Runs the task inline when already on the main thread, otherwise posts it through HandlerUtils.
 */
package app.assets.secure;

import android.os.Looper;

public class ThreadUtils {

    public static void runOnMainThread(Runnable runnable) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HandlerUtils.post(runnable);
        }
    }
}
