package com.xiaomi.onetrack.cache;

import com.xiaomi.onetrack.config.ConfigManager;

/**
 * On a network change: refreshes the common config (upload intervals) if it has expired.
 */
public class MonitorTask implements Runnable {
    public final BackoffHandler handler;

    public MonitorTask(BackoffHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ConfigManager.refreshIfNeeded();
    }
}
