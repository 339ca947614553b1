/*
 * Reads an int or a string from a JSONObject and returns the caller's default when the key is
 * absent or its value cannot be converted.
 */
package app.assets.secure;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static int getIntOrDefault(JSONObject object, String key, int defaultValue) {
        if (object.has(key)) {
            try {
                // A value that getInt cannot convert throws JSONException, which is caught,
                // printed, and turned into the default.
                return object.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static String getStringOrDefault(JSONObject object, String key, String defaultValue) {
        if (object.has(key)) {
            try {
                return object.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
}
