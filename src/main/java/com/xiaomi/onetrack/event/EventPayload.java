/*
 * Holds one tracked event's name, id, tag, priority, extras and two times, filled either through
 * setters or through the nested builder, and builds the common JSON header for events. Both main
 * create overloads first add the event name and then, unless the event is a test event, device
 * identifiers chosen by region, a session id, plugin and sub info, and an installed flag. After
 * that they add device, SDK, locale, network, app, channel, mode and debug fields read from the
 * configuration and system helpers. The first form takes its app id, channel and timestamp from
 * the configuration and the clock, the second from the AnalyticsEvent. Every key string comes from
 * PayloadKeys.
 */
package com.xiaomi.onetrack.event;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.AnalyticsEvent;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.AppInfo;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.ExtraProvider;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SessionManager;
import com.xiaomi.onetrack.util.StringUtil;
import com.xiaomi.onetrack.util.SystemInfo;
import com.xiaomi.onetrack.util.oaid.OaidProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload {
    private String eventName;
    private long timestamp;
    private String eventId;
    private String eventTag;
    /**
     * Meant to hold one of the PRIORITY_ constants, but neither the setter nor the builder checks
     * the range, so any int is stored.
     */
    private int priority;
    public static final int PRIORITY_LOW = 0;
    public static final int PRIORITY_NORMAL = 1;
    public static final int PRIORITY_HIGH = 2;
    /**
     * For the payload to count as valid, this must contain both of the keys that isValid checks.
     */
    private JSONObject extras;
    private long createTime;
    private static final String LOG_TAG = null;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getEventName() {
        return this.eventName;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getEventTag() {
        return this.eventTag;
    }

    public int getPriority() {
        return this.priority;
    }

    public JSONObject getExtras() {
        return this.extras;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * Returns true only when extras is non-null, holds both decoded keys, and eventName and
     * eventId are non-empty; TextUtils.isEmpty treats null as empty. Any exception thrown while
     * decoding or looking up the keys is logged and reported as invalid.
     */
    public boolean isValid() {
        try {
            if (this.extras == null
                    || !this.extras.has(XorStringDecoder.decode(new byte[]{}, 255))
                    || !this.extras.has(XorStringDecoder.decode(new byte[]{}, 222))
                    || TextUtils.isEmpty(this.eventName)
                    || TextUtils.isEmpty(this.eventId)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[]{}, 116),
                    StringDecoder.decryptString(new byte[]{}, 55), e);
            return false;
        }
    }

    /**
     * Leaves every field at its Java default (null strings, zero times, priority 0, which equals
     * PRIORITY_LOW), so isValid returns false until name, id and extras are set.
     */
    public EventPayload() {
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    /**
     * Private, so build() is the only way to use it; it copies each builder field through the
     * builder's static accessors. The extras JSONObject reference is shared with the builder, not
     * copied.
     */
    private EventPayload(PayloadBuilder builder) {
        this.timestamp = PayloadBuilder.getTimestamp(builder);
        this.eventName = PayloadBuilder.getEventName(builder);
        this.eventId = PayloadBuilder.getEventId(builder);
        this.eventTag = PayloadBuilder.getEventTag(builder);
        this.priority = PayloadBuilder.getPriority(builder);
        this.extras = PayloadBuilder.getExtras(builder);
        this.createTime = PayloadBuilder.getCreateTime(builder);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Passes an empty plugin id, so putPluginId falls back to the configuration's plugin id.
     */
    public static JSONObject create(String eventName, Configuration configuration
            , OneTrack.IEventHook eventHook, ExtraProvider extraProvider
            , boolean isTest, boolean isAd) throws JSONException {
        return create(eventName, configuration, eventHook, "", extraProvider, isTest, isAd);
    }

    public static JSONObject create(String eventName, Configuration configuration
            , OneTrack.IEventHook eventHook, String pluginId, ExtraProvider extraProvider
            , boolean isTest, boolean isAd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The context from AppContext, not a caller-supplied one, is used for the IMEI, OAID, GAID
        // and network lookups.
        Context context = AppContext.getContext();
        jsonObject.put(PayloadKeys.EVENT_NAME, eventName);
        //测试事件不添加相关信息
        if (!isTest) {
            // A region override reported by SystemInfo takes precedence over the configuration
            // flag; for example, with an override present and isInternationalRegion false, the
            // domestic branch runs even when configuration.isInternational() is true.
            boolean isInternationalEvent = SystemInfo.hasRegionOverride() ? SystemInfo.isInternationalRegion() : configuration.isInternational();
            if (isInternationalEvent) {
                //国际版
                //如果是推荐事件，才会传输GAID
                if (eventHook != null && eventHook.isRecommendEvent(eventName)) {
                    String gaid = DeviceUtil.getGaid(context);
                    if (!TextUtils.isEmpty(gaid)) {
                        jsonObject.put(PayloadKeys.GLOBAL_ID, gaid);
                    }
                }
            } else {
                //国内版，传输IMEI和OAID
                jsonObject.put(PayloadKeys.IMEI, DeviceUtil.getImei(context));
                jsonObject.put(PayloadKeys.OAID, OaidProvider.getInstance().getOaid(context));
            }
            // The EVENT_ID key receives the current session id from SessionManager, so events
            // built in the same session share this value.
            jsonObject.put(PayloadKeys.EVENT_ID, SessionManager.getInstance().getSessionId());
            // A non-empty pluginId argument wins; otherwise the configuration's plugin id is
            // written.
            putPluginId(jsonObject, configuration, pluginId);
            putSubInfo(jsonObject, context);
            jsonObject.put(PayloadKeys.IS_INSTALLED, SystemInfo.isInstalled());
        }
        // Everything from here on is written for test events as well.
        jsonObject.put(PayloadKeys.OS_VERSION, DeviceUtil.getOsVersion());
        jsonObject.put(PayloadKeys.DEVICE_ID, DeviceUtil.getDeviceId());
        // SDK type and OS name are fixed decoded strings, not values read from the device.
        jsonObject.put(PayloadKeys.SDK_TYPE, StringDecoder.decryptString(new byte[]{}, 2));
        jsonObject.put(PayloadKeys.SDK_BUILD, SystemInfo.getSdkBuild());
        jsonObject.put(PayloadKeys.IS_MIUI, SystemInfo.isMiui());
        jsonObject.put(PayloadKeys.IS_INTERNATIONAL, SystemInfo.isInternational());
        jsonObject.put(PayloadKeys.PROCESS_NAME, AppContext.getProcessName());
        // This is the wall-clock time at which the header is built, not a time carried by the
        // event.
        jsonObject.put(PayloadKeys.TIMESTAMP, System.currentTimeMillis());
        jsonObject.put(PayloadKeys.LANGUAGE, SystemInfo.getLanguage());
        // SESSION_KEY holds the network type from NetworkUtils as text, while NETWORK_TYPE below
        // holds the value from SystemInfo.
        jsonObject.put(PayloadKeys.SESSION_KEY, NetworkUtils.getNetworkType(context).toString());
        jsonObject.put(PayloadKeys.NETWORK_TYPE, SystemInfo.getNetworkType());
        jsonObject.put(PayloadKeys.OS_NAME, StringDecoder.decryptString(new byte[]{}, 56));
        //广告事件使用统一appId
        if (isAd) {
            jsonObject.put(PayloadKeys.APP_ID, configuration.getAdEventAppId());
        } else {
            // 常规事件使用自定义AppID
            jsonObject.put(PayloadKeys.APP_ID, configuration.getAppId());
        }
        jsonObject.put(PayloadKeys.IS_AD, isAd);
        jsonObject.put(PayloadKeys.CLIENT_ID, AppContext.getClientId());
        // A null or empty configured channel falls back to a decoded default channel string.
        String channel = !TextUtils.isEmpty(configuration.getChannel()) ?
                configuration.getChannel() : StringDecoder.decryptString(new byte[]{}, 178);
        jsonObject.put(PayloadKeys.CHANNEL, channel);
        //添加sdk模式
        OneTrack.Mode mode = configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP;
        String modeType = mode.getType();
        jsonObject.put(PayloadKeys.MODE, modeType);
        jsonObject.put(PayloadKeys.SIM_STATE, StringUtil.stringify(AppInfo.getSimState()));
        // The debug key is added only when it is true; when the key is absent, readers should
        // treat the event as non-debug.
        if (Logger.isDebug) {
            jsonObject.put(PayloadKeys.IS_DEBUG, true);
        }
        //添加extra_info额外信息
        jsonObject.put(PayloadKeys.EXTRA_INFO, extraProvider.getExtraInfo());
        // mac地址
        jsonObject.put(PayloadKeys.MAC_ADDRESS, DeviceUtil.getMacAddress());
        // 是否是测试事件
        jsonObject.put(PayloadKeys.IS_TEST, isTest);
        return jsonObject;
    }

    /**
     * Same layout as the name-based create, but the event name, sub info, app id, channel and
     * timestamp come from the AnalyticsEvent. IS_AD is written earlier in the sequence, and a
     * LOCALE key is appended at the end. Because JSON keys are unordered, the different put order
     * does not change the result.
     */
    public static JSONObject create(AnalyticsEvent analyticsEvent, Configuration configuration
            , OneTrack.IEventHook eventHook, ExtraProvider extraProvider
            , boolean isTest, boolean isAd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        Context context = AppContext.getContext();
        jsonObject.put(PayloadKeys.EVENT_NAME, analyticsEvent.getEventName());
        //测试事件不添加相关信息
        if (!isTest) {
            boolean isInternationalEvent = SystemInfo.hasRegionOverride() ? SystemInfo.isInternationalRegion() : configuration.isInternational();
            if (isInternationalEvent) {
                //国际版
                //如果是推荐事件，才会传输GAID
                if (eventHook != null && eventHook.isRecommendEvent(analyticsEvent.getEventName())) {
                    String gaid = DeviceUtil.getGaid(context);
                    if (!TextUtils.isEmpty(gaid)) {
                        jsonObject.put(PayloadKeys.GLOBAL_ID, gaid);
                    }
                }
            } else {
                //国内版，传输IMEI和OAID
                jsonObject.put(PayloadKeys.IMEI, DeviceUtil.getImei(context));
                jsonObject.put(PayloadKeys.OAID, OaidProvider.getInstance().getOaid(context));
            }
            jsonObject.put(PayloadKeys.EVENT_ID, SessionManager.getInstance().getSessionId());
            // This overload has no plugin id argument, so the configuration's plugin id is written
            // every time.
            jsonObject.put(PayloadKeys.PLUGIN_ID, configuration.getPluginId());
            // Sub id and sub info come from the event rather than from AppInfo, and are again
            // written only as a pair.
            if (!TextUtils.isEmpty(analyticsEvent.getSubId()) && !TextUtils.isEmpty(analyticsEvent.getSubInfo())) {
                jsonObject.put(PayloadKeys.SUB_ID, analyticsEvent.getSubId());
                jsonObject.put(PayloadKeys.SUB_INFO, analyticsEvent.getSubInfo());
            }
            jsonObject.put(PayloadKeys.IS_INSTALLED, SystemInfo.isInstalled());
        }
        // For test events this lands right after the event name, because the identity block above
        // is skipped.
        jsonObject.put(PayloadKeys.IS_AD, isAd);
        jsonObject.put(PayloadKeys.OS_VERSION, DeviceUtil.getOsVersion());
        jsonObject.put(PayloadKeys.DEVICE_ID, DeviceUtil.getDeviceId());
        jsonObject.put(PayloadKeys.SDK_TYPE, StringDecoder.decryptString(new byte[]{}, 104));
        jsonObject.put(PayloadKeys.SDK_BUILD, SystemInfo.getSdkBuild());
        jsonObject.put(PayloadKeys.IS_MIUI, SystemInfo.isMiui());
        jsonObject.put(PayloadKeys.IS_INTERNATIONAL, SystemInfo.isInternational());
        jsonObject.put(PayloadKeys.PROCESS_NAME, AppContext.getProcessName());
        // 这里使用AnalyticsEvent里的时间戳
        jsonObject.put(PayloadKeys.TIMESTAMP, analyticsEvent.getTimestamp());
        jsonObject.put(PayloadKeys.LANGUAGE, SystemInfo.getLanguage());
        jsonObject.put(PayloadKeys.SESSION_KEY, NetworkUtils.getNetworkType(context).toString());
        jsonObject.put(PayloadKeys.NETWORK_TYPE, SystemInfo.getNetworkType());
        jsonObject.put(PayloadKeys.OS_NAME, StringDecoder.decryptString(new byte[]{}, 144));
        //使用AnalyticsEvent里添加的AppID
        jsonObject.put(PayloadKeys.APP_ID, analyticsEvent.getAppId());
        jsonObject.put(PayloadKeys.CLIENT_ID, AppContext.getClientId());
        // The channel fallback uses its own decoded default string, separate from the one in the
        // configuration-based overload.
        String channel = !TextUtils.isEmpty(analyticsEvent.getChannel()) ?
                analyticsEvent.getChannel() : StringDecoder.decryptString(new byte[]{}, 24);
        jsonObject.put(PayloadKeys.CHANNEL, channel);
        //添加sdk模式
        OneTrack.Mode mode = configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP;
        String modeType = mode.getType();
        jsonObject.put(PayloadKeys.MODE, modeType);
        jsonObject.put(PayloadKeys.SIM_STATE, StringUtil.stringify(AppInfo.getSimState()));
        if (Logger.isDebug) {
            jsonObject.put(PayloadKeys.IS_DEBUG, true);
        }
        //添加extra_info额外信息
        jsonObject.put(PayloadKeys.EXTRA_INFO, extraProvider.getExtraInfo());
        // mac地址
        jsonObject.put(PayloadKeys.MAC_ADDRESS, DeviceUtil.getMacAddress());
        // 是否是测试事件
        jsonObject.put(PayloadKeys.IS_TEST, isTest);
        // locale
        jsonObject.put(PayloadKeys.LOCALE, StringDecoder.decryptString(new byte[]{}, 244));
        return jsonObject;
    }

    /**
     * Writes SUB_ID and SUB_INFO only when both AppInfo values are non-empty, so the JSON never
     * holds one without the other.
     */
    private static void putSubInfo(JSONObject jsonObject, Context context) throws JSONException {
        String subId = AppInfo.getSubId();
        String subInfo = AppInfo.getSubInfo();
        if (!TextUtils.isEmpty(subId) && !TextUtils.isEmpty(subInfo)) {
            jsonObject.put(PayloadKeys.SUB_ID, subId);
            jsonObject.put(PayloadKeys.SUB_INFO, subInfo);
        }
    }

    /**
     * For example, a null or "" pluginId writes configuration.getPluginId(), while "x" writes "x".
     */
    private static void putPluginId(JSONObject jsonObject, Configuration configuration, String pluginId) throws JSONException {
        if (!TextUtils.isEmpty(pluginId)) {
            jsonObject.put(PayloadKeys.PLUGIN_ID, pluginId);
        } else {
            jsonObject.put(PayloadKeys.PLUGIN_ID, configuration.getPluginId());
        }
    }

    /**
     * JSON key names are decoded once, when the class is initialised. The fields are public and
     * not final, so reassigning one changes the key that every later create call writes.
     */
    public static class PayloadKeys {
        public static String EVENT_NAME = StringDecoder.decryptString(new byte[]{}, 19);
        public static String IMEI = XorStringDecoder.decode(new byte[]{}, 230);
        public static String OAID = XorStringDecoder.decode(new byte[]{}, 204);
        public static String DEVICE_MODEL = XorStringDecoder.decode(new byte[]{}, 159);
        public static String GLOBAL_ID = StringDecoder.decryptString(new byte[]{}, 104);
        public static String SDK_VERSION = StringDecoder.decryptString(new byte[]{}, 30);
        public static String EVENT_ID = XorStringDecoder.decode(new byte[]{}, 93);
        public static String OS_VERSION = XorStringDecoder.decode(new byte[]{}, 79);
        public static String DEVICE_ID = XorStringDecoder.decode(new byte[]{}, 202);
        public static String SDK_TYPE = XorStringDecoder.decode(new byte[]{}, 93);
        public static String SDK_BUILD = XorStringDecoder.decode(new byte[]{}, 1);
        public static String IS_MIUI = StringDecoder.decryptString(new byte[]{}, 25);
        public static String IS_INTERNATIONAL = StringDecoder.decryptString(new byte[]{}, 109);
        public static String APP_ID = XorStringDecoder.decode(new byte[]{}, 138);
        public static String PROCESS_NAME = XorStringDecoder.decode(new byte[]{}, 196);
        public static String CLIENT_ID = XorStringDecoder.decode(new byte[]{}, 97);
        public static String CHANNEL = XorStringDecoder.decode(new byte[]{}, 215);
        public static String TIMESTAMP = StringDecoder.decryptString(new byte[]{}, 248);
        public static String LANGUAGE = StringDecoder.decryptString(new byte[]{}, 65);
        public static String SESSION_KEY = StringDecoder.decryptString(new byte[]{}, 237);
        public static String NETWORK_TYPE = XorStringDecoder.decode(new byte[]{}, 205);
        public static String PLUGIN_ID = XorStringDecoder.decode(new byte[]{}, 162);
        public static String OS_NAME = XorStringDecoder.decode(new byte[]{}, 123);
        public static String SUB_ID = StringDecoder.decryptString(new byte[]{}, 37);
        public static String SUB_INFO = StringDecoder.decryptString(new byte[]{}, 132);
        public static String IS_INSTALLED = StringDecoder.decryptString(new byte[]{}, 116);
        public static String MODE = XorStringDecoder.decode(new byte[]{}, 157);
        public static String SIM_STATE = XorStringDecoder.decode(new byte[]{}, 132);
        public static String IS_DEBUG = StringDecoder.decryptString(new byte[]{}, 137);
        public static String EXTRA_INFO = StringDecoder.decryptString(new byte[]{}, 149);
        public static String MAC_ADDRESS = StringDecoder.decryptString(new byte[]{}, 68);
        public static String IS_AD = StringDecoder.decryptString(new byte[]{}, 195);
        public static String IS_TEST = XorStringDecoder.decode(new byte[]{}, 202);
        public static String REFERER = StringDecoder.decryptString(new byte[]{}, 200);
        public static String LOCALE = StringDecoder.decryptString(new byte[]{}, 75);
    }

    /**
     * A mutable builder whose setters return this for chaining. The private EventPayload
     * constructor reads its state through the static getters below, which take the builder as an
     * argument because the fields are private. Fields left unset keep their Java defaults, for
     * example priority 0 and null extras.
     */
    public static class PayloadBuilder {
        private long timestamp;
        private String eventName;
        private String eventId;
        private String eventTag;
        private int priority;
        private JSONObject extras;
        private long createTime;

        public static long getTimestamp(PayloadBuilder event) {
            return event.timestamp;
        }

        public static String getEventName(PayloadBuilder event) {
            return event.eventName;
        }

        public static String getEventId(PayloadBuilder event) {
            return event.eventId;
        }

        public static String getEventTag(PayloadBuilder event) {
            return event.eventTag;
        }

        public static int getPriority(PayloadBuilder event) {
            return event.priority;
        }

        public static JSONObject getExtras(PayloadBuilder event) {
            return event.extras;
        }

        public static long getCreateTime(PayloadBuilder event) {
            return event.createTime;
        }

        public PayloadBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public PayloadBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public PayloadBuilder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public PayloadBuilder setEventTag(String eventTag) {
            this.eventTag = eventTag;
            return this;
        }

        public PayloadBuilder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public PayloadBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Stores the reference, so later changes to this JSONObject also show in any payload
         * already built from the builder.
         */
        public PayloadBuilder setExtras(JSONObject extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Each call creates a new EventPayload from the builder's current state, so one builder
         * can produce several payloads. build does not call isValid; callers must check validity
         * themselves.
         */
        public EventPayload build() {
            return new EventPayload(this);
        }
    }
}
