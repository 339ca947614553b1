package com.config;

import app.assets.secure.DeviceInfo;
import app.telemetry.AppContext;

import android.content.Context;

// The game's packaged settings, from the manifest meta-data; "" for a setting that is not there.
public final class ConfigManager {

    private ConfigManager() {
    }

    public static String getValue(String key) {
        Context context = AppContext.getInstance().getContext();
        return context == null ? "" : DeviceInfo.getMetaDataValue(context, key);
    }

    public static String fetchConfig(String key) {
        return getValue(key);
    }
}
