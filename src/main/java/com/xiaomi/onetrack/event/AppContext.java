/*
 * Static holder of the app Context and the Configuration, filled by init and read by the store
 * constructors and the event code. The fields are plain statics with no synchronization. Reads
 * that happen before init see null, or the fallbacks below.
 */
package com.xiaomi.onetrack.event;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.util.AppInfo;

/**
 * The app context and settings that the event code reads. The host fills it first, before it
 * touches any store.
 */
public class AppContext {
    private static Context context;
    private static Configuration configuration;

    public static void init(Context appContext, Configuration config) {
        // Keeps the application context instead of, for example, an Activity, so the Activity is
        // not held for the life of the process. It falls back to the given context when
        // getApplicationContext returns null.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        configuration = config;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static String getAppId() {
        // Returns "" before init, or when init was given a null configuration.
        return configuration != null ? configuration.getAppId() : "";
    }

    public static String getPackageName() {
        // Throws NullPointerException if called before init, because context is still null.
        return context.getPackageName();
    }

    public static String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getProcessName() {
        // From API 28 it asks the platform for the real process name. On older releases it returns
        // the package name, which matches only the main process.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : context.getPackageName();
    }

    public static String getClientId() {
        return AppInfo.getClientId();
    }
}
