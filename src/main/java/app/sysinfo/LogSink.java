package app.sysinfo;

import app.assets.secure.LogUtil;

// Writes a message from the task caller to the SDK's log.
public class LogSink {

    public static void write(String message) {
        LogUtil.logInfo("LogSink", message);
    }
}
