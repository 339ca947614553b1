/*
 * Adapts the app's analytics interface to Umeng. init starts StatsReporter, and both pay overloads
 * go to UMGameAgent. The HashMap event overload maps the incoming id to a second name and copies
 * the parameters, turning some values into integers. It then adds device identifiers from
 * DeviceInfo, runs the map through StatsReporter.buildEventParams and sends one or more events
 * through MobclickAgent. The two shorter event overloads and the activity hooks do nothing.
 */
package com.zaltatia;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.assets.secure.LogUtil;
import app.analytics.AnalyticsAdapter;
import app.analytics2.StatsReporter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.deviceinfo.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Iterator;

public class UmengEventReporter extends AnalyticsAdapter {
    private static final String tag = null;

    @Override
    public boolean init(Context context) {
        // Logs with decoded tag and message before starting the reporter.
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 249), XorStringDecoder.decode(new byte[]{}, 22));
        StatsReporter.init(context);
        // Returns true regardless; an exception from StatsReporter.init propagates to the caller
        // instead.
        return true;
    }

    /**
     * Ignored; only the HashMap overload sends anything.
     */
    @Override
    public void event(Context context, String key) {
    }

    @Override
    public void event(Context context, String key, String value) {
    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> params) {
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 214), XorStringDecoder.decode(new byte[]{}, 117) + eventId);
        // Declared raw so values can be either Integer or String.
        HashMap eventParams = new HashMap();
        String mappedEvent;
        // This chain picks at most one mapped name, and an unmatched id leaves it empty, which
        // later selects the single plain send. A null eventId throws NullPointerException here.
        if (eventId.equals(StringDecoder.decryptString(new byte[]{}, 7))) {
            mappedEvent = StringDecoder.decryptString(new byte[]{}, 247);
        } else if (eventId.equals(XorStringDecoder.decode(new byte[]{}, 213))) {
            mappedEvent = StringDecoder.decryptString(new byte[]{}, 201);
        } else if (eventId.equals(StringDecoder.decryptString(new byte[]{}, 102))) {
            mappedEvent = StringDecoder.decryptString(new byte[]{}, 20);
        } else if (eventId.equals(StringDecoder.decryptString(new byte[]{}, 237))) {
            mappedEvent = StringDecoder.decryptString(new byte[]{}, 205);
        } else if (eventId.equals(XorStringDecoder.decode(new byte[]{}, 105))) {
            mappedEvent = XorStringDecoder.decode(new byte[]{}, 44);
        } else if (eventId.equals(StringDecoder.decryptString(new byte[]{}, 192))) {
            mappedEvent = StringDecoder.decryptString(new byte[]{}, 172);
        } else {
            mappedEvent = "";
        }
        // Copy the parameters, sending values of matching keys as integers where they parse
        Iterator iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // A key equal to this decoded string is left out of the copy entirely.
            if (XorStringDecoder.decode(new byte[]{}, 143).equals(key)) {
            } else if (key.contains(XorStringDecoder.decode(new byte[]{}, 108)) && !TextUtils.isEmpty(params.get(key))) {
                try {
                    // Integer.valueOf throws on text such as "12a" or on values past int range
                    // such as "3000000000"; the catch then stores the original string.
                    int intValue = Integer.valueOf(params.get(key));
                    eventParams.put(key, intValue);
                } catch (Exception e) {
                    eventParams.put(key, params.get(key));
                }
            } else {
                eventParams.put(key, params.get(key));
            }
        }
        // Device fields are written after the copy, so they overwrite any caller parameter with
        // the same key.
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 76), DeviceInfo.getDeviceTypeInfo());
        eventParams.put(StringDecoder.decryptString(new byte[]{}, 24), DeviceInfo.getUniqueDeviceId());
        eventParams.put(StringDecoder.decryptString(new byte[]{}, 47), DeviceInfo.getHashedAndroidId());
        // The optional identifiers below are added only when non-empty.
        if (!TextUtils.isEmpty(DeviceInfo.getAdConfigString())) {
            eventParams.put(XorStringDecoder.decode(new byte[]{}, 105), DeviceInfo.getAdConfigString());
        }

        if (!TextUtils.isEmpty(DeviceInfo.getStoredUdid())) {
            eventParams.put(StringDecoder.decryptString(new byte[]{}, 43), DeviceInfo.getStoredUdid());
        }

        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 100), StringDecoder.decryptString(new byte[]{}, 147) + eventId + XorStringDecoder.decode(new byte[]{}, 167) + mappedEvent + XorStringDecoder.decode(new byte[]{}, 37) + eventParams.toString());
        HashMap reportParams = StatsReporter.buildEventParams(eventParams);
        // An empty mapped name sends one event under the raw id. Otherwise up to two events go
        // out: the first only for three specific ids, the second always.
        if (mappedEvent.length() <= 0) {
            MobclickAgent.onEventObject(context, eventId, reportParams);
        } else {
            if (eventId.equals(StringDecoder.decryptString(new byte[]{}, 114)) || eventId.equals(XorStringDecoder.decode(new byte[]{}, 189)) || eventId.equals(StringDecoder.decryptString(new byte[]{}, 0))) {
                // The name is built by string concatenation, so a missing parameter appears as the
                // text "null" inside the event name.
                MobclickAgent.onEventObject(context, StringDecoder.decryptString(new byte[]{}, 10) + params.get(XorStringDecoder.decode(new byte[]{}, 43)) + StringDecoder.decryptString(new byte[]{}, 191) + mappedEvent, reportParams);
            }

            // label is the parameter's value, possibly null, unless the mapped name contains the
            // decoded marker below, which forces a fixed string.
            String label = params.get(XorStringDecoder.decode(new byte[]{}, 62));
            if (mappedEvent.contains(StringDecoder.decryptString(new byte[]{}, 45))) {
                label = XorStringDecoder.decode(new byte[]{}, 162);
            }

            MobclickAgent.onEventObject(context, XorStringDecoder.decode(new byte[]{}, 35) + params.get(StringDecoder.decryptString(new byte[]{}, 182)) + StringDecoder.decryptString(new byte[]{}, 21) + label + StringDecoder.decryptString(new byte[]{}, 107) + mappedEvent, reportParams);
        }

    }

    @Override
    public void pay(double money, double coin, int source) {
        // Both pay overloads forward their arguments to UMGameAgent unchanged.
        UMGameAgent.pay(money, coin, source);
    }

    @Override
    public void pay(double money, String item, int number, double price, int source) {
        UMGameAgent.pay(money, item, number, price, source);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Activity results are not handled by this reporter.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
