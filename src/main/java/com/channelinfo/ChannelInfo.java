package com.channelinfo;

import com.config.ConfigManager;

// The game's sales channel and sub-channel, from the manifest meta-data "sdk.channel_id" and
// "sdk.sub_channel_id"; "" when not set.
public final class ChannelInfo {

    private ChannelInfo() {
    }

    public static String getChannelId() {
        return ConfigManager.getValue("sdk.channel_id");
    }

    public static String getSubChannelId() {
        return ConfigManager.getValue("sdk.sub_channel_id");
    }
}
