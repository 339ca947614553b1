// Stand-in for the Umeng common SDK (an outside analytics and device-id service, not rebuilt here): only the
// members the SDK calls. It records how it was started and sends nothing. Umeng's server hands out the ZID;
// with no server there is none yet, so it is "".
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static String channel;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static String getUmengZID(Context context) {
        return "";
    }
}
