package com.obvatix;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.telemetry.AppContext;

import android.text.TextUtils;

import com.game.analytics.tracking.AnalyticsManager;
import com.config.ConfigManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class StatsReporter {

    private StatsReporter() {}

    private static boolean enabled;

    public static void checkEnabled() {
        if (enabled) {

        }
    }

    public static void trackEvent(final String s, final HashMap<String, String> hashMap) {
        try {
            AnalyticsManager.getInstance().event(AppContext.getInstance().getApplication(),s,hashMap);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void trackEventWithDeviceInfo(final String s) {
        HashMap<String, String> hashMap;
        try {
            if (!TextUtils.equals(s, StringDecoder.decryptString(new byte[]{}, 31))) {
                AnalyticsManager.getInstance().event(AppContext.getInstance().getApplication(),s);
                return;
            }
            hashMap = new HashMap<>();
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        // This event carries four extra values looked up from the config
        String s1 = StringDecoder.decryptString(new byte[]{}, 83);
        try {
            hashMap.put(s1, ConfigManager.getValue(XorStringDecoder.decode(new byte[]{}, 161)));
        } catch (Throwable t1) {
            t1.printStackTrace();
            return;
        }
        String s2 = StringDecoder.decryptString(new byte[]{}, 75);
        try {
            hashMap.put(s2, ConfigManager.getValue(StringDecoder.decryptString(new byte[]{}, 140)));
        } catch (Throwable t2) {
            t2.printStackTrace();
            return;
        }
        String s3 = XorStringDecoder.decode(new byte[]{}, 76);
        try {
            hashMap.put(s3, ConfigManager.getValue(StringDecoder.decryptString(new byte[]{}, 188)));
        } catch (Throwable t3) {
            t3.printStackTrace();
            return;
        }
        String s4 = XorStringDecoder.decode(new byte[]{}, 15);
        try {
            hashMap.put(s4, ConfigManager.getValue(StringDecoder.decryptString(new byte[]{}, 84)));
            AnalyticsManager.getInstance().event(AppContext.getInstance().getApplication(),s,hashMap);
        } catch (Throwable t4) {
            t4.printStackTrace();
        }
    }

    public static void trackEventWithMap(final String s, final Map<String,Object> hashMap) {
        try {
            HashMap<String,String> hashMap1 = new HashMap<>();
            if (hashMap != null) {
                Iterator<String> iterator = hashMap.keySet().iterator();

                while (iterator.hasNext()) {
                    String s2 = iterator.next();
                    hashMap1.put(s2, "" + hashMap.get(s2));
                }
            }
            AnalyticsManager.getInstance().event(AppContext.getInstance().getApplication(),s,hashMap1);
        } catch (Throwable t4) {
            t4.printStackTrace();
        }
    }
}
