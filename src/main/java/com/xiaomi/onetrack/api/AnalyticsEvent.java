/*
 * Immutable value that the host builds itself. The constructor stores all six fields exactly as
 * given, with no checks, so any string getter may return null. The timestamp is a plain long whose
 * unit and clock are whatever the caller passed in.
 */
package com.xiaomi.onetrack.api;

/**
 * An event that the host built itself.
 */
public class AnalyticsEvent {
    private final String eventName;
    private final String appId;
    private final String channel;
    private final String subId;
    private final String subInfo;
    private final long timestamp;

    public AnalyticsEvent(String eventName, String appId, String channel, String subId, String subInfo, long timestamp) {
        this.eventName = eventName;
        this.appId = appId;
        this.channel = channel;
        this.subId = subId;
        this.subInfo = subInfo;
        this.timestamp = timestamp;
    }

    public String getEventName() {
        return eventName;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubId() {
        return subId;
    }

    public String getSubInfo() {
        return subInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
