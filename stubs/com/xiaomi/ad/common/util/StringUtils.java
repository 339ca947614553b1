package com.xiaomi.ad.common.util;

// Stand-in for the MiMo ad SDK's string helper (for the unused com.xiaomi.ad.common.device.DeviceIdInfo).
public class StringUtils {
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}
