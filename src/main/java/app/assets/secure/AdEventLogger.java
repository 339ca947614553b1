package app.assets.secure;

import app.telemetry.AppContext;

import android.content.Context;
import android.content.SharedPreferences;

// Values kept in named SharedPreferences files of the application (the first argument names the file).
public class AdEventLogger {

    private static SharedPreferences prefs(String name) {
        return AppContext.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String prefs, String key, boolean defaultValue) {
        return prefs(prefs).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String prefs, String key, boolean value) {
        prefs(prefs).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String prefs, String key, int defaultValue) {
        return prefs(prefs).getInt(key, defaultValue);
    }

    public static void putInt(String prefs, String key, int value) {
        prefs(prefs).edit().putInt(key, value).apply();
    }
}
