package com.xiaomi.ad.common.util;

import android.util.Log;

// Stand-in for the MiMo ad SDK's log helper (compile-only leftovers: com.xiaomi.ad.common.io.FileUtils,
// com.xiaomi.ad.common.device.DeviceIdentifier).
public class MLog {
    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
