/*
 * Runnable that defers CloudConfigManager.fetchConfig for one event name until an executor runs
 * it.
 */
package com.xiaomi.onetrack.config;

public class EventConfigFetchTask implements Runnable {
    public final String eventName;

    public EventConfigFetchTask(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void run() {
        CloudConfigManager.fetchConfig(eventName);
    }
}
