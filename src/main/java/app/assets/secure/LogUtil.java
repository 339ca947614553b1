/*
 * Thin static front end over the LogManager singleton: each method forwards tag, message and
 * optional throwable with a fixed priority. logInfo and logNotice pass DEBUG just like logDebug,
 * and d only delegates to logDebug. logList registers allowed tags with the manager, and any
 * filtering is done there.
 */
package app.assets.secure;

import android.util.Log;

import app.logging.LogManager;

import java.util.List;

public final class LogUtil {
    public static void logDebugWithThrowable(String tag, String message, Throwable throwable) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, throwable);
    }

    public static void logList(List<String> allowedTags)
    {
        LogManager.getInstance().addAllowedTags(allowedTags);
    }

    public static void logDebug(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void logInfo(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void logNotice(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void logVerbose(String tag, String message) {
        LogManager.getInstance().log(Log.VERBOSE, tag, message, null);
    }

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }

    public static void w(String tag, String message) {
        LogManager.getInstance().log(Log.WARN, tag, message, null);
    }
}
