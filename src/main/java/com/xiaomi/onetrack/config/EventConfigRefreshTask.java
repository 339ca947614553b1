package com.xiaomi.onetrack.config;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A refresh that the server asked for: fetches the event's config, then clears its pending mark.
 */
public class EventConfigRefreshTask implements Runnable {
    public final CloudConfigManager.ConfigHandler handler;
    public final String eventName;

    public EventConfigRefreshTask(CloudConfigManager.ConfigHandler handler, String eventName) {
        this.handler = handler;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        CloudConfigManager.fetchConfigs(new ArrayList<>(Collections.singletonList(eventName)));
        CloudConfigManager.getPendingRefreshes().remove(eventName);
    }
}
