/*
 * Static wrappers that send named analytics events through AnalyticsManager, using the application
 * from AppContext. Every path catches Throwable and only prints it, so a caller never sees a
 * failure and a failed event is simply not sent.
 */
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

    public static void trackEvent(final String event, final HashMap<String, String> params) {
        try {
            AnalyticsManager.getInstance().event(AppContext.getInstance().getApplication(),event,params);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void trackEventWithDeviceInfo(final String event) {
        HashMap<String, String> params;
        try {
            // Only the one event whose name equals the decoded string gets parameters. Any other
            // name is sent at once with none.
            if (!TextUtils.equals(event, StringDecoder.decryptString(new byte[]{}, 31))) {
                AnalyticsManager.getInstance().event(AppContext.getInstance().getApplication(),event);
                return;
            }
            params = new HashMap<>();
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        // This event carries four extra values looked up from the config
        String key1 = StringDecoder.decryptString(new byte[]{}, 83);
        // Each lookup has its own try, and a failure returns before the event is sent. The event
        // goes out only when all four lookups and puts succeed.
        try {
            params.put(key1, ConfigManager.getValue(XorStringDecoder.decode(new byte[]{}, 161)));
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        String key2 = StringDecoder.decryptString(new byte[]{}, 75);
        try {
            params.put(key2, ConfigManager.getValue(StringDecoder.decryptString(new byte[]{}, 140)));
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        String key3 = XorStringDecoder.decode(new byte[]{}, 76);
        try {
            params.put(key3, ConfigManager.getValue(StringDecoder.decryptString(new byte[]{}, 188)));
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        String key4 = XorStringDecoder.decode(new byte[]{}, 15);
        try {
            params.put(key4, ConfigManager.getValue(StringDecoder.decryptString(new byte[]{}, 84)));
            // Sent from the same try as the last lookup, so it is skipped when that lookup throws.
            AnalyticsManager.getInstance().event(AppContext.getInstance().getApplication(),event,params);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void trackEventWithMap(final String event, final Map<String,Object> params) {
        try {
            HashMap<String,String> values = new HashMap<>();
            // A null map still sends the event, with an empty parameter map.
            if (params != null) {
                Iterator<String> iterator = params.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values are turned into text by concatenation, so a null value becomes the
                    // text "null" and other objects use their toString.
                    values.put(key, "" + params.get(key));
                }
            }
            AnalyticsManager.getInstance().event(AppContext.getInstance().getApplication(),event,values);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
