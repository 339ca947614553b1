package com.xiaomi.onetrack.api;

/**
 * Receives the captured log lines.
 */
public interface LogCallback {
    void onLog(String tag, String log);
}
