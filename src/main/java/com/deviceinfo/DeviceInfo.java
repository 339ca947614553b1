/*
 * Gathers facts about the device and the install from Android system services, Build fields and
 * values persisted in MmkvStore. The install id and the launch count are written back to
 * MmkvStore, so they outlive the process. Methods that go through context() throw a
 * NullPointerException if AppContext has no context yet.
 */
package com.deviceinfo;

import app.ads.AppConfig;
import app.assets.secure.MmkvStore;
import app.telemetry.AppContext;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

// Facts about this device and install for the SDK's reports and requests (also known as InstallChecker).
public final class DeviceInfo {

    /**
     * Keys for the two values kept in MmkvStore across launches.
     */
    private static final String UDID_KEY = "device.udid";
    private static final String LAUNCH_COUNT_KEY = "device.launch_count";

    /**
     * Per-process guard, so the stored launch count rises once per process however often it is
     * read.
     */
    private static boolean launchCounted;

    private static Context context() {
        return AppContext.getInstance().getContext();
    }

    // The id of this install: made once and kept.
    public static synchronized String getUniqueDeviceId() {
        String id = getStoredUdid();
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            MmkvStore.putString(UDID_KEY, id);
        }
        return id;
    }

    public static String getStoredUdid() {
        return MmkvStore.getString(UDID_KEY, "");
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null here, which is mapped to "".
        return id == null ? "" : id;
    }

    public static String getDeviceTypeInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String generateHashedDeviceId() {
        // The MD5 of the install id, as 32 lowercase hex characters.
        return md5(getUniqueDeviceId());
    }

    public static String getHashedAndroidId() {
        return md5(getDeviceId());
    }

    public static String getDeviceSerialValue() {
        return Build.SERIAL;
    }

    // The parameters the game was opened with by a deep link (its install attribution), as JSON; "" without any.
    public static String getAdConfigString() {
        HashMap<String, String> params = AppConfig.getInstance().getDeeplinkParams();
        // An empty map gives "", otherwise a JSON object of string pairs, e.g. {"src":"ad1"}.
        return params.isEmpty() ? "" : new JSONObject(params).toString();
    }

    // Stand-in for the SDK's hidden-string decoder (only ever given hidden constants): it decodes nothing and returns "".
    public static String encryptWithKey(String data, String key) {
        return "";
    }

    public static byte[] hexStringToBytes(String hex) {
        // Two hex characters per byte; a trailing odd character is ignored. For example, "0aff"
        // gives {10, -1}. Any non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes at two digits, e.g. -1 becomes "ff" rather
            // than a sign-extended value.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    // How many times the app has been started, this start included.
    public static synchronized int getStoredLaunchCount() {
        // Example: a stored 4 becomes 5 on this process's first call, is written back, and later
        // calls in the same process read and return 5.
        int count = MmkvStore.getInt(LAUNCH_COUNT_KEY, 0);
        if (!launchCounted) {
            launchCounted = true;
            MmkvStore.putInt(LAUNCH_COUNT_KEY, ++count);
        }
        return count;
    }

    public static String getWifiSsid() {
        WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // Android reports the SSID in double quotes, e.g. "\"home\"", which becomes home.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public static int getMusicVolume() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        return audio == null ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    // A BatteryManager.BATTERY_STATUS_* value; -1 when unknown.
    public static int getBatteryStatus() {
        Intent battery = batteryIntent();
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }

    // The charge in percent; -1 when unknown.
    public static int getBatteryLevel() {
        Intent battery = batteryIntent();
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // For example, level 45 with scale 50 gives 90. Integer division truncates, and a missing
        // level or a non-positive scale gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    private static Intent batteryIntent() {
        // Registering a null receiver only returns the last sticky battery broadcast, without
        // leaving a receiver registered.
        return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Returns "" if the digest cannot be made.
     */
    private static String md5(String text) {
        try {
            return bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
