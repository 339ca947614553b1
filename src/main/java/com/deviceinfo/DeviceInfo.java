package com.deviceinfo;

import android.os.SystemClock;

public class DeviceInfo {

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
