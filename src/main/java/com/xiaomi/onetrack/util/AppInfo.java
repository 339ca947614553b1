/*
 * Saves and reads the event code's strings and longs under fixed keys in one private preferences
 * file, opened through the app context on each call. Most writes use apply, which returns before
 * the disk write finishes; the local key and the client id use commit, which writes before
 * returning. getSimState is the one method that reads the telephony service instead of the file.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.xiaomi.onetrack.event.AppContext;

import java.util.UUID;

/**
 * The event code's saved values, in one SharedPreferences file.
 */
public class AppInfo {
    /**
     * Every key below lives in this one file, so renaming it would leave the values already saved
     * out of reach.
     */
    private static final String PREFS_NAME = "onetrack_prefs";
    private static final String KEY_CACHED_CONFIG = "cached_config";
    private static final String KEY_CONFIG_DATA = "config_data";
    private static final String KEY_CONFIG_TAG = "config_tag";
    private static final String KEY_EXPIRE_TIME = "expire_time";
    private static final String KEY_LAST_EVENT_TIME = "last_event_time";
    private static final String KEY_LAST_FETCH_TIME = "last_fetch_time";
    private static final String KEY_SUB_ID = "sub_id";
    private static final String KEY_SUB_INFO = "sub_info";
    private static final String KEY_LOCAL_KEY = "local_key";
    private static final String KEY_CLIENT_ID = "client_id";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // An absent key reads as "", so callers cannot tell an unset value from an empty one.
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getCachedConfig() {
        return getString(KEY_CACHED_CONFIG);
    }

    public static void setCachedConfig(String config) {
        putString(KEY_CACHED_CONFIG, config);
    }

    public static String getConfigJson() {
        return getString(KEY_CONFIG_DATA);
    }

    public static void setConfigData(String data) {
        putString(KEY_CONFIG_DATA, data);
    }

    public static void setConfigTag(String tag) {
        putString(KEY_CONFIG_TAG, tag);
    }

    public static long getExpireTime() {
        // Gives 0 when no expire time has been saved yet.
        return prefs().getLong(KEY_EXPIRE_TIME, 0);
    }

    public static void setExpireTime(long time) {
        prefs().edit().putLong(KEY_EXPIRE_TIME, time).apply();
    }

    public static void setLastEventTime(long time) {
        prefs().edit().putLong(KEY_LAST_EVENT_TIME, time).apply();
    }

    public static void setLastFetchTime(long time) {
        prefs().edit().putLong(KEY_LAST_FETCH_TIME, time).apply();
    }

    public static int getSimState() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // When the telephony service is unavailable, this reports SIM_STATE_UNKNOWN instead of
        // failing.
        return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
    }

    public static String getSubId() {
        return getString(KEY_SUB_ID);
    }

    public static String getSubInfo() {
        return getString(KEY_SUB_INFO);
    }

    public static String getLocalKey() {
        return getString(KEY_LOCAL_KEY);
    }

    public static void setLocalKey(String key) {
        // commit writes synchronously, so the new key is on disk when this returns.
        prefs().edit().putString(KEY_LOCAL_KEY, key).commit();
    }

    // A per-install id, made on first use.
    public static synchronized String getClientId() {
        String id = getString(KEY_CLIENT_ID);
        // An empty value means no id has been made yet, so a random UUID is created and committed;
        // synchronized stops two threads from each making a different id.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_CLIENT_ID, id).commit();
        }
        return id;
    }
}
