/*
 * Writes log lines to Android logcat after a tag filter. A line is dropped only when forceLog is
 * off, the tag is not in the shared allowedTags keys, and neither globalTag nor the tag is
 * loggable at that priority. When globalTag is loggable, the caller's class, method and line are
 * put in front of the message. The tag gets tagPrefix in front, and the priority selects the Log
 * method.
 */
package app.logging;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import java.util.HashMap;
import java.util.List;

public class AndroidLogger implements LogPrinter {

    /**
     * Used as a set: only the keys matter and every value is an empty string. It is static, so
     * every instance shares it.
     */
    public static HashMap<String, String> allowedTags = new HashMap();

    /**
     * Defaults to true, which bypasses the tag filter entirely.
     */
    public boolean forceLog = true;

    public String tagPrefix = StringDecoder.decryptString(new byte[]{}, 230);
    public String globalTag = StringDecoder.decryptString(new byte[]{}, 121);

    public static void addAllowedTags(List<String> tags) {
        // Null or empty lists are ignored, and a repeated tag just overwrites the same key.
        if (tags == null || tags.size() <= 0) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            allowedTags.put(tag, "");
        }
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // older Android versions do not accept tags longer than 23 bytes
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1
                && tag.getBytes().length > 23) {
            tag = StringDecoder.decryptString(new byte[]{}, 116);
        }
        // Both checks are computed before the filter because globalIsLoggable also decides the
        // caller prefix below.
        boolean globalIsLoggable = Log.isLoggable(globalTag, priority);
        boolean isLoggable = Log.isLoggable(tag, priority);
        // The filter checks the tag before tagPrefix is added, so allowed tags must be listed
        // without the prefix.
        if ((allowedTags != null) && !allowedTags.containsKey(tag) && !forceLog) {
            if (!globalIsLoggable && !isLoggable) {
                // skip output for tags that are not enabled
                return;
            }
        }

        if (globalIsLoggable) {
            // prepend the caller's class, method and line number
            StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
            String className = caller.getClassName();
            String methodName = caller.getMethodName();
            int lineNumber = caller.getLineNumber();
            // If the separator is absent, lastIndexOf gives -1, so substring(0) keeps the whole
            // name.
            className = className.substring(className.lastIndexOf(XorStringDecoder.decode(new byte[]{114}, 92)) + 1);
            msg = className + StringDecoder.decryptString(new byte[]{}, 115) + methodName + StringDecoder.decryptString(new byte[]{}, 43) + lineNumber + StringDecoder.decryptString(new byte[]{}, 136) + msg;
        }
        tag = tagPrefix + tag;
        switch (priority) {
            case Log.VERBOSE:
                Log.v(tag, msg, tr);
                break;
            case Log.DEBUG:
                Log.d(tag, msg, tr);
                break;
            case Log.INFO:
                Log.i(tag, msg, tr);
                break;
            case Log.WARN:
                Log.w(tag, msg, tr);
                break;
            case Log.ERROR:
                Log.e(tag, msg, tr);
                break;
            // Unknown priorities fall back to info and drop the throwable.
            default:
                Log.i(tag, msg);
                break;
        }
    }

    public void setForceLog(boolean forceLog) {
        this.forceLog = forceLog;
    }
}
