package com.config;

import app.assets.secure.DeviceInfo;
import app.telemetry.AppContext;

// The SDK's packaged config values: the manifest meta-data of the key ("" when there is none).
public class ConfigManager {

    public static String fetchConfig(String key) {
        return DeviceInfo.getMetaDataValue(AppContext.getInstance().getApplication(), key);
    }
}
