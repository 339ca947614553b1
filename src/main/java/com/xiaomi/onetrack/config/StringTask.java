package com.xiaomi.onetrack.config;

public class StringTask implements Runnable {
    public final String eventName;

    public StringTask(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void run() {
        CloudConfigManager.fetchConfig(eventName);
    }
}
