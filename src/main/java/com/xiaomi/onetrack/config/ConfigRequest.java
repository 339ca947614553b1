/*
 * Runnable wrapper so that a conditional config refresh can be posted to an executor.
 */
package com.xiaomi.onetrack.config;

public class ConfigRequest implements Runnable {
    @Override
    public void run() {
        ConfigManager.refreshIfNeeded();
    }
}
