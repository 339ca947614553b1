package app.cache.loader;

import app.assets.secure.SharedPrefsUtils;

import java.util.HashMap;

import org.json.JSONException;

public class ConfigStore {

    // A flat JSON object as a string map; empty when the text is not one.
    public static HashMap<String, String> parseJsonMap(String json) {
        try {
            return SharedPrefsUtils.parseJsonToMap(json);
        } catch (JSONException e) {
            return new HashMap<>();
        }
    }
}
