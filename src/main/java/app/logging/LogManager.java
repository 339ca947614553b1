/*
 * Process-wide logging entry point, created lazily under a lock. Each log call goes first to the
 * optional custom printer with the message intact. It then goes to the AndroidLogger, which
 * receives the message in 3000-character pieces, with any remainder joined onto the last piece.
 */
package app.logging;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Log printing,based on Android logcat system
 */
public class LogManager {

    public volatile static LogManager instance;
    public static ReentrantLock instanceLock = new ReentrantLock();

    public AndroidLogger androidLogger = new AndroidLogger();

    public LogPrinter printer;

    /**
     * Double-checked locking: because instance is volatile, the unlocked first read sees a fully
     * built object.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            instanceLock.lock();
            if (instance == null) {
                instance = new LogManager();
            }
            instanceLock.unlock();
        }
        return instance;
    }

    public void log(int priority, String tag, String msg, Throwable throwable) {
        // The custom printer gets every call, including empty messages, which the logcat path
        // below skips.
        if (printer != null) {
            printer.println(priority, tag, msg, throwable);
        }

        if (androidLogger != null) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            // split long messages into chunks; the last chunk takes the rest
            int maxLength = 3000;
            int length = msg.length();
            int start = 0;
            int end = maxLength;
            // Integer division already floors. For example, length 7500 gives 2 chunks: 0 to 3000,
            // then 3000 to the end (4500 characters). Length 2999 gives 0, so the message goes out
            // whole.
            int chunkCount = (int) Math.floor(length / maxLength);
            if (chunkCount >= 1) {
                for (int i = 0; i < chunkCount; i++) {
                    String chunk = null;
                    if (i != chunkCount - 1) {
                        chunk = msg.substring(start + i * maxLength, end + i * maxLength);
                    } else {
                        chunk = msg.substring(i * maxLength);
                    }
                    // The same throwable goes with every chunk, so its stack trace is logged once
                    // per chunk.
                    androidLogger.println(priority, tag, chunk,throwable);
                }
            } else {
                androidLogger.println(priority, tag, msg,throwable);
            }

        }
    }

    public void addAllowedTags(List<String> tags) {
        AndroidLogger.addAllowedTags(tags);
    }

    /**
     * force print log, ignoring the system log level configuration
     */
    public void setForceLog(boolean force) {
        if (androidLogger != null) {
            androidLogger.setForceLog(force);
        }
    }

}
