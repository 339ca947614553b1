/*
 * Runnable queued by LogFileStore.reportLogs. It reads today's stored entries, passes two string
 * fields of each entry to the callback and then deletes every log file, today's included.
 * reporting is cleared after the try block, so the next reportLogs call can start even after an
 * exception.
 */
package com.xiaomi.onetrack.cache;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.xiaomi.onetrack.api.LogCallback;
import com.xiaomi.onetrack.util.Logger;

import java.util.List;

import org.json.JSONObject;

public final class LogReportTask implements Runnable {
    public final LogCallback callback;

    public LogReportTask(LogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            List<JSONObject> logs = LogFileStore.readLogs();
            if (!(logs == null || logs.size() <= 0)) {
                for (JSONObject log : logs) {
                    this.callback.onLog(log.optString(XorStringDecoder.decode(new byte[0], 231)), log.optString(XorStringDecoder.decode(new byte[0], 21)));
                }
            }
            // Deletion also runs when readLogs returned null or an empty list, but an exception
            // from the callback skips it and leaves the files for the next report.
            LogFileStore.deleteLogFiles(true);
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[0], 28), XorStringDecoder.decode(new byte[0], 25) + e.toString());
        }
        LogFileStore.setReporting(false);
    }
}
