/*
 * Fetches a remote configuration over HTTP, stores it through AppInfo, and derives from it a map
 * of event id to interval. refreshIfNeeded fetches only when isConfigExpired reports the stored
 * copy as missing or stale, while forceRefresh always fetches and scheduleFetch hands a
 * ConfigRequest to TaskExecutor. saveConfig stores the returned data, empties the shared
 * intervalMap, and sets a new expiry time. The next getIntervalMap call then rebuilds the map from
 * the newly stored JSON.
 */
package com.xiaomi.onetrack.config;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.http.HttpUtil;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.AccessKeyProvider;
import com.xiaomi.onetrack.util.AppInfo;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfo;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private static final String LOG_TAG = StringDecoder.decryptString(new byte[]{}, 53);

    public static final String CONFIG_PATH = StringDecoder.decryptString(new byte[]{}, 130);

    private static final String PREF_KEY_CACHE = XorStringDecoder.decode(new byte[]{}, 18);
    private static final String PREF_KEY_CONFIG = XorStringDecoder.decode(new byte[]{}, 248);
    private static final String PREF_KEY_FETCH_TIME = XorStringDecoder.decode(new byte[]{}, 28);

    /**
     * Cache shared across threads. getIntervalMap fills it lazily and saveConfig empties it after
     * a new config is stored.
     */
    private static ConcurrentHashMap<Integer, Integer> intervalMap = new ConcurrentHashMap<>();

    // 48 hours
    private static final long EXPIRE_MS = 172800000L;

    public static void scheduleFetch() {
        TaskExecutor.execute(new ConfigRequest());
    }

    public static void refreshIfNeeded() {
        if (isConfigExpired()) {
            fetchConfig();
        } else {
            Logger.info(XorStringDecoder.decode(new byte[]{}, 160), XorStringDecoder.decode(new byte[]{}, 107));
        }
    }

    /**
     * Returns the live cached map, not a copy, when it is non-empty. Otherwise it parses the
     * stored config. If the array is absent, optJSONArray gives null and length() throws, which
     * the catch absorbs. An empty result is never cached, so each call re-parses until valid
     * entries exist and returns defaultIntervals() in the meantime.
     */
    public static Map<Integer, Integer> getIntervalMap() {
        try {
            if (!intervalMap.isEmpty()) return intervalMap;

            String config = AppInfo.getConfigJson();
            if (!TextUtils.isEmpty(config)) {
                JSONObject responseObject = new JSONObject(config);
                JSONArray eventArray = responseObject.optJSONArray(StringDecoder.decryptString(new byte[]{}, 58));
                for (int i = 0; i < eventArray.length(); i ++) {
                    JSONObject eventObject = eventArray.getJSONObject(i);
                    int eventId = eventObject.optInt(StringDecoder.decryptString(new byte[]{}, 211));
                    int intervalTime = eventObject.optInt(StringDecoder.decryptString(new byte[]{}, 193));

                    // optInt yields 0 for a missing or non-numeric field, so such entries are
                    // dropped. Entries added before an exception stay in the cache.
                    if (eventId > 0 && intervalTime > 0) intervalMap.put(eventId, intervalTime);
                }
            }
        } catch (Exception e) {
            Logger.info(StringDecoder.decryptString(new byte[]{}, 133), XorStringDecoder.decode(new byte[]{}, 251) + e.toString());
        }
        return intervalMap.isEmpty() ? defaultIntervals() : intervalMap;
    }

    public static void forceRefresh() {
        fetchConfig();
    }

    /**
     * Returns false when offline, so refreshIfNeeded never tries a request without a network. A
     * missing stored config counts as expired.
     */
    private static boolean isConfigExpired() {
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.w(StringDecoder.decryptString(new byte[]{}, 205), XorStringDecoder.decode(new byte[]{}, 239));
            return false;
        } else if (TextUtils.isEmpty(AppInfo.getConfigJson())) return true;

        // A stored time more than 48 hours ahead is also treated as expired, which catches a clock
        // moved backwards. For example, an expiry at now + 50 h gives 50 h > 48 h, so the config
        // is expired.
        long expireTime = AppInfo.getExpireTime();
        return expireTime < System.currentTimeMillis() ||
                (expireTime - System.currentTimeMillis() > EXPIRE_MS);
    }

    private static void fetchConfig() {
        // Returns before any request when SystemInfo.isBlocked is true for this key. Only
        // IOException is caught below, so other runtime failures reach the caller.
        if (SystemInfo.isBlocked(StringDecoder.decryptString(new byte[]{}, 118))) return;

        Map<String, String> params = new HashMap<>();
        try {
            Context context = AppContext.getContext();
            params.put(XorStringDecoder.decode(new byte[]{}, 142), OaidProvider.getInstance().getOaid(context));
            params.put(StringDecoder.decryptString(new byte[]{}, 33), SystemInfo.getSystemVersion());
            params.put(StringDecoder.decryptString(new byte[]{}, 140), SystemInfo.getHardwareInfo());
            params.put(StringDecoder.decryptString(new byte[]{}, 29), SystemInfo.isMiuiDevice() ? XorStringDecoder.decode(new byte[]{}, 65) : StringDecoder.decryptString(new byte[]{}, 161));
            params.put(XorStringDecoder.decode(new byte[]{}, 229), XorStringDecoder.decode(new byte[]{}, 146));
            params.put(StringDecoder.decryptString(new byte[]{}, 205), AppContext.getAppId());
            params.put(XorStringDecoder.decode(new byte[]{}, 134), SystemInfo.getNetworkInfo());
            params.put(StringDecoder.decryptString(new byte[]{}, 145), DeviceUtil.getModel());
            params.put(StringDecoder.decryptString(new byte[]{}, 62), SystemInfo.getLanguage());
            params.put(XorStringDecoder.decode(new byte[]{}, 123), StringDecoder.decryptString(new byte[]{}, 92));

            String trackUrl = AccessKeyProvider.getInstance().getTrackUrl();
            // The response goes to saveConfig even if it is empty or null; saveConfig ignores
            // those.
            String response = HttpUtil.postFormSigned(trackUrl, params, true);
            Logger.info(StringDecoder.decryptString(new byte[]{}, 45), XorStringDecoder.decode(new byte[]{}, 233) + trackUrl + StringDecoder.decryptString(new byte[]{}, 157) + response);

            saveConfig(response);
        } catch (IOException e) {
            Logger.info(StringDecoder.decryptString(new byte[]{}, 217), StringDecoder.decryptString(new byte[]{}, 11) + e.toString());
        }
    }

    /**
     * Builds a new map on each call, so callers never share or mutate a common fallback instance.
     */
    private static HashMap<Integer, Integer> defaultIntervals() {
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(1, 1000);
        map.put(2, 15000);
        map.put(3, 900000);
        return map;
    }

    private static void saveConfig(String response) {
        if (TextUtils.isEmpty(response)) return;

        try {
            JSONObject responseObject = new JSONObject(response);
            // Nothing is stored unless the status field is 0. The expiry is set even when the data
            // object is absent. For example, now + 86,400,000 + nextInt value 43,200,000 gives now
            // + 36 h. The sum always stays below now + 48 h, so the 48-hour upper bound in
            // isConfigExpired does not trip on a fresh value.
            if (responseObject.optInt(StringDecoder.decryptString(new byte[]{}, 157)) == 0) {
                String tag = responseObject.optString(StringDecoder.decryptString(new byte[]{}, 224));
                JSONObject dataObject = responseObject.optJSONObject(XorStringDecoder.decode(new byte[]{}, 241));
                if (dataObject != null) {
                    JSONObject options = dataObject.optJSONObject(StringDecoder.decryptString(new byte[]{}, 240));
                    if (options != null) AccessKeyProvider.getInstance().updateFromJson(options);

                    // The config is stored before the cache is cleared, so a rebuild triggered by
                    // the clear reads the new JSON rather than the old one.
                    AppInfo.setConfigData(dataObject.toString());
                    intervalMap.clear(); // read again from the new config
                    AppInfo.setConfigTag(tag);
                }

                // next fetch between one and two days from now
                AppInfo.setExpireTime(System.currentTimeMillis() + (24 * 60 * 60 * 1000L) + new Random().nextInt(24 * 60 * 60 * 1000));
            }
        } catch (JSONException e) {
            Logger.info(StringDecoder.decryptString(new byte[]{}, 134), StringDecoder.decryptString(new byte[]{}, 175) + e.toString());
        }
    }
}
