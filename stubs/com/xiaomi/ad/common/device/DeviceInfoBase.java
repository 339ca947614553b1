package com.xiaomi.ad.common.device;

import android.content.Context;

// Stand-in for the MiMo ad SDK's device id source (for the unused DeviceIdInfo).
public abstract class DeviceInfoBase {
    public abstract String getDeviceId(Context context);
}
