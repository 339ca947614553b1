// Stand-in for the com.xiaomi.greendao ORM library (outside code): its logger, writing to the Android log.
package com.xiaomi.greendao;

import android.util.Log;

public class DaoLog {
    private static final String TAG = "DaoLog";

    public static void c(String message) {
        Log.w(TAG, message);
    }

    public static void c(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void d(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
