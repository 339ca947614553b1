package com.xiaomi.onetrack.cache;

public class LogWriteTask implements Runnable {
    private static final ThreadLocal<Boolean> writing = new ThreadLocal<>();
    public final String nodeTag;
    public final String log;

    public LogWriteTask(String nodeTag, String log) {
        this.nodeTag = nodeTag;
        this.log = log;
    }

    // True while this thread writes a log line (Logger then captures nothing more).
    public static boolean isWriting() {
        return writing.get() != null;
    }

    @Override
    public void run() {
        writing.set(Boolean.TRUE);
        try {
            LogFileStore.writeLog(nodeTag, log);
        } finally {
            writing.remove();
        }
    }
}
