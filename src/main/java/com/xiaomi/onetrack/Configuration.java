/*
 * Immutable holder of the host's settings. The constructor stores all six values once, without
 * checking any of them, so any getter may return null. Each getter returns its final field
 * unchanged. AppContext keeps the one instance that the event code reads and falls back to an
 * empty app id when that instance is missing.
 */
package com.xiaomi.onetrack;

/**
 * The host's settings for its events.
 */
public class Configuration {
    private final String appId;
    private final String adEventAppId;
    private final String channel;
    private final OneTrack.Mode mode;
    private final String pluginId;
    private final boolean international;

    public Configuration(String appId, String adEventAppId, String channel, OneTrack.Mode mode,
                         String pluginId, boolean international) {
        this.appId = appId;
        this.adEventAppId = adEventAppId;
        this.channel = channel;
        this.mode = mode;
        this.pluginId = pluginId;
        this.international = international;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdEventAppId() {
        return adEventAppId;
    }

    public String getChannel() {
        return channel;
    }

    public OneTrack.Mode getMode() {
        return mode;
    }

    public String getPluginId() {
        return pluginId;
    }

    public boolean isInternational() {
        return international;
    }
}
