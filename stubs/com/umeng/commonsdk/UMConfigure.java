// Stand-in for the Umeng common SDK (an outside analytics and device-id service, not rebuilt here): only the
// member the SDK calls. Umeng's server hands out the ZID; with no server there is none yet, so it is "".
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static String getUmengZID(Context context) {
        return "";
    }
}
