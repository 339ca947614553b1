/*
 * Routes all of the event code's logging through one place. Every alternate name forwards to one
 * core method per level (debug, i, v, warn, error), so a level's behaviour changes in that one
 * spot. DEBUG is a plain static that is read on each call, so setting it at runtime takes effect
 * at once.
 */
package com.xiaomi.onetrack.util;

import android.util.Log;

import com.xiaomi.onetrack.cache.LogFileStore;
import com.xiaomi.onetrack.cache.LogWriteTask;

/**
 * Logging for the event code: debug output goes to logcat while DEBUG is on; warnings
 * and errors always do, and are also captured to LogFileStore while that is enabled.
 */
public class Logger {
    /**
     * This is read on every debug, info or verbose call and is false by default, so those calls
     * stay silent.
     */
    public static boolean DEBUG = false;
    public static boolean debugEnabled = false;
    public static boolean isDebug = false;
    public static boolean debugMode = false;

    public static String tag(String tag) {
        return tagOf(tag);
    }

    public static String tagOf(String tag) {
        return tag;
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (DEBUG) Log.d(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        debug(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, msg);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable t) {
        // Log.w accepts a null throwable, which is why the overloads without a throwable pass null
        // here.
        Log.w(tag, msg, t);
        capture(tag, msg, t);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
        capture(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    // The log writer's own failures are not captured again.
    private static void capture(String tag, String msg, Throwable t) {
        // Both checks happen on each call, so enabling LogFileStore later starts capture without
        // any change to callers.
        if (LogFileStore.isEnabled() && !LogWriteTask.isWriting()) {
            // A throwable's toString is appended after a space, for example "open failed
            // java.io.IOException: denied".
            LogFileStore.writeLogAsync(tag, t == null ? msg : msg + " " + t);
        }
    }
}
