/*
 * Reads a system property through DeviceUtil, and returns the default when the value is null or
 * empty.
 */
package com.xiaomi.onetrack.util;

import android.text.TextUtils;

public class PropertyUtil {

    public static String get(String key, String defaultValue) {
        String value = DeviceUtil.getProperty(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
