/*
 * Static checks that decide whether and when to report. shouldReport needs both app ids non-empty
 * and the debug check off. isNetworkConnected delegates to NetworkUtils. getIntervalMillis picks a
 * delay for each level. The cacheEmpty flag is written and read under the class lock so threads
 * see one value.
 */
package com.xiaomi.onetrack.config;

import O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0;
import O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OoO0O0_2;

import android.text.TextUtils;

import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.crypto.ConfigManager;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfo;

public class OneTrackConfig {

    private static String tag = OOOOO0.OOOOO0(new byte[]{}, 85);
    private static volatile boolean cacheEmpty = false;
    private static volatile boolean initialized = true;


    /**
     * Any exception is logged and the result stays false, for example a null app id array or one
     * shorter than two.
     */
    public static boolean shouldReport() {
        boolean ok = false;
        try {
            String[] appIds = ConfigManager.getInstance().getAppIds();

            boolean hasAppId = !TextUtils.isEmpty(appIds[0]) && !TextUtils.isEmpty(appIds[1]);

            boolean debugEnabled = SystemInfo.isDebugEnabled(tag);
            ok = hasAppId && !debugEnabled;
        } catch (Exception e) {
            Logger.log(tag, OoO0O0_2.OOOOO0(new byte[]{},
                    28), e);
        }
        return ok;
    }


    public static synchronized boolean isCacheEmpty() {

        return cacheEmpty;
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * Debug mode short-circuits to 0 ms. Otherwise the map key is level + 1, so level 0 reads key
     * 1. Any exception from the lookup leaves the 60 000 ms default.
     */
    public static int getIntervalMillis(int level) {
        if (Logger.debugMode) {
            Logger.log(tag, OoO0O0_2.OOOOO0(new byte[]{},
                    108));
            return 0;
        }

        int millis = 60 * 1000;
        try {
            millis = com.xiaomi.onetrack.config.ConfigManager.getIntervalMap().get(level + 1);
        } catch (Exception ignored) {
        }
        Logger.log(tag, OoO0O0_2.OOOOO0(new byte[]{},
                236) + millis);
        return millis;
    }

    public static synchronized void setCacheEmpty(boolean cacheEmpty) {
        OneTrackConfig.cacheEmpty = cacheEmpty;
    }

}
