package com.xiaomi.ad.common.util;

import android.content.Context;
import android.content.SharedPreferences;

// Stand-in for the MiMo ad SDK's preference store, kept in SharedPreferences (for the unused
// com.xiaomi.ad.common.device.DeviceIdentifier).
public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
