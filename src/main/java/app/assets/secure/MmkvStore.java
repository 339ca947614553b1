/*
 * Wraps one MMKV store, opened by an identifier decoded when the class loads, behind static typed
 * getters and setters. Every accessor reopens that store through getMMKV, so all reads and writes
 * land in the same file. init starts the MMKV library if needed, runs a one-time migration of
 * older values, and then sets up SessionInfo. MMKV has to be initialized before getMMKV can open a
 * store, so init should run before the other methods are used.
 */
package app.assets.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

public final class MmkvStore {
    /**
     * Set at the end of init. It guards only the MMKV setup and the migration, not the SessionInfo
     * call.
     */
    private static boolean initialized;

    private static final String storeId = XorStringDecoder.decode(new byte[]{}, 29);

    private MmkvStore() {
    }

    // One-time move of older stored values into this store
    private static void migrateLegacyPrefs(Context context) {
        // Migration runs only while this int is still 0 and the marker boolean is unset. If either
        // one is set, migration is skipped.
        if (getInt(StringDecoder.decryptString(new byte[]{}, 123), 0) == 0
                && !getBoolean(XorStringDecoder.decode(new byte[]{}, 132), false)) {
            // If the default MMKV instance holds 0 here, only one int is copied over. Otherwise
            // the whole legacy SharedPreferences file is imported.
            if (MMKV.defaultMMKV().getInt(XorStringDecoder.decode(new byte[]{}, 194), 0) == 0) {
                int legacyCid = MMKV.defaultMMKV().getInt(XorStringDecoder.decode(new byte[]{}, 113), 0);
                putInt(StringDecoder.decryptString(new byte[]{}, 124), legacyCid);
            } else {
                SharedPreferences legacyPrefs = context.getSharedPreferences(StringDecoder.decryptString(new byte[]{}, 60), Context.MODE_PRIVATE);
                getMMKV().importFromSharedPreferences(legacyPrefs);
            }
            // Written after either branch, so the migration does not repeat once this marker is
            // read back.
            putBoolean(XorStringDecoder.decode(new byte[]{}, 74), true);
        }
    }

    // Undoes the chained XOR in place, seeding the first byte with the key
    private static byte[] xorDecode(byte[] data, Integer key) {
        // Works back to front so that each byte is XORed with its still-encoded predecessor. For
        // example, {5,3,6} with key 1 becomes {5,3,5}, then {5,6,5}, and finally {4,6,5}.
        for (int i = 0; i < data.length - 1; i++) {
            data[(data.length - 1) - i] = (byte) (data[(data.length - 1) - i] ^ data[((data.length - 1) - i) - 1]);
        }
        // Needs at least one byte, because an empty array fails here with
        // ArrayIndexOutOfBoundsException.
        data[0] = (byte) (key.intValue() ^ data[0]);
        return data;
    }

    public static void clear() {
        // Empties only this named store and leaves the default MMKV instance untouched.
        getMMKV().clearAll();
    }

    public static boolean contains(String key) {
        return getMMKV().contains(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getMMKV().getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getMMKV().getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getMMKV().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getMMKV().getLong(key, defaultValue);
    }

    public static MMKV getMMKV() {
        // Mode 2 is MMKV's multi-process mode, so other processes of the app can share this file.
        return MMKV.mmkvWithID(storeId, 2);
    }

    public static String getString(String key, String defaultValue) {
        return getMMKV().getString(key, defaultValue);
    }

    public static void init(Context context) {
        if (!initialized) {
            // Skips initialization when some other code has already given MMKV a root directory.
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(context);
            }
            migrateLegacyPrefs(context);
        }
        // Runs on every call to init, including repeated ones, after the store is ready.
        SessionInfo.getInstance().init();
        initialized = true;
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().putBoolean(key, value);
    }

    public static void putFloat(String key, float value) {
        getMMKV().putFloat(key, value);
    }

    public static void putInt(String key, int value) {
        getMMKV().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        getMMKV().putLong(key, value);
    }

    public static void putString(String key, String value) {
        getMMKV().putString(key, value);
    }

    public static void remove(String key) {
        getMMKV().remove(key);
    }
}
