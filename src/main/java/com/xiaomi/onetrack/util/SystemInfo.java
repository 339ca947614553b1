/*
 * Gathers device, build, locale, network and app facts from Android, DeviceUtil, NetworkUtils and
 * the app's Configuration, using the context held in AppContext. Many methods are second names
 * that forward to a single source: all four switch checks return isDisabled, and each version,
 * ROM, region and network pair returns the same value.
 */
package com.xiaomi.onetrack.util;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.http.NetworkUtils;

import java.util.Locale;

/**
 * System and app facts for the event bodies and requests.
 */
public class SystemInfo {
    private static final String MIUI_VERSION_PROPERTY = "ro.miui.ui.version.name";

    // The network switches: nothing in the tree turns the caller's reporting off.
    public static boolean isDisabled(String caller) {
        return false;
    }

    public static boolean isBlocked(String caller) {
        return isDisabled(caller);
    }

    public static boolean isDebugEnabled(String caller) {
        return isDisabled(caller);
    }

    public static boolean getBoolean(String caller) {
        return isDisabled(caller);
    }

    public static String getOsVersion() {
        return DeviceUtil.getOsVersion();
    }

    public static String getSystemVersion() {
        return getOsVersion();
    }

    public static String getRomVersion() {
        return DeviceUtil.getRomValue(AppContext.getContext());
    }

    public static String getHardwareInfo() {
        return getRomVersion();
    }

    public static boolean isMiui() {
        // True when the UI version system property has any non-empty value; PropertyUtil turns an
        // unset property into "", so that case reads false.
        return !TextUtils.isEmpty(PropertyUtil.get(MIUI_VERSION_PROPERTY, ""));
    }

    public static boolean isMiuiDevice() {
        return isMiui();
    }

    public static boolean isInternational() {
        Configuration configuration = AppContext.getConfiguration();
        // Until a Configuration is set, the device counts as not international.
        return configuration != null && configuration.isInternational();
    }

    // Nothing in the tree overrides the region.
    public static boolean hasRegionOverride() {
        return false;
    }

    public static boolean isInternationalRegion() {
        return isInternational();
    }

    public static String getRegion() {
        return DeviceUtil.getRegion(AppContext.getContext());
    }

    public static String getNetworkInfo() {
        // Gives the enum name, for example "WIFI", or "NONE" when there is no connection.
        return NetworkUtils.getNetworkType(AppContext.getContext()).toString();
    }

    public static String getNetworkType() {
        return getNetworkInfo();
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        // Gives the default locale's language code, for example "en" for an English locale.
        return Locale.getDefault().getLanguage();
    }

    public static int getSdkBuild() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isInstalled() {
        ApplicationInfo info = AppContext.getContext().getApplicationInfo();
        // Tests the FLAG_INSTALLED bit in the app's own ApplicationInfo flags.
        return (info.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
    }
}
