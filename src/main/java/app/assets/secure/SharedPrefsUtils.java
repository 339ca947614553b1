package app.assets.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.telemetry.AppContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Small values kept in SharedPreferences, one file per name, and the JSON maps of the pay flow.
public final class SharedPrefsUtils {

    private static SharedPreferences prefs(String name) {
        return AppContext.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return prefs(name).getBoolean(key, defValue);
    }

    public static void putBoolean(String name, String key, boolean value) {
        prefs(name).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String name, String key, int defValue) {
        return prefs(name).getInt(key, defValue);
    }

    public static void putInt(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).apply();
    }

    // Keeps a text value, such as the id of a download that has started.
    public static void putString(String name, String key, String value) {
        prefs(name).edit().putString(key, value).apply();
    }

    // The orders kept under the key: order number to its fields; null when none are kept.
    public static HashMap<String, HashMap<String, String>> loadPayMap(String key) {
        String json = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext()).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject orders = new JSONObject(json);
            HashMap<String, HashMap<String, String>> result = new HashMap<>();
            for (Iterator<String> it = orders.keys(); it.hasNext(); ) {
                String order = it.next();
                result.put(order, toMap(orders.getJSONObject(order)));
            }
            return result;
        } catch (JSONException e) {
            // not a map that savePayMap wrote: as if none were kept
            return null;
        }
    }

    // The map's values are JSONObjects, one per order.
    public static void savePayMap(String key, Map<String, ?> map) {
        PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext()).edit()
                .putString(key, new JSONObject(map).toString()).apply();
    }

    public static HashMap<String, String> parseJsonToMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    public static HashMap<String, String> parseToMap(String json) throws JSONException {
        return parseJsonToMap(json);
    }

    private static HashMap<String, String> toMap(JSONObject object) throws JSONException {
        HashMap<String, String> result = new HashMap<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            result.put(key, object.getString(key));
        }
        return result;
    }
}
