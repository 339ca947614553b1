package app.remote.config;

import app.assets.secure.DeviceInfo;
import app.telemetry.AppContext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.config.ConfigManager;

// The game's splash and screen settings, from the manifest meta-data: "sdk.orientation" (landscape or portrait;
// without it, the screen's), "sdk.splash_activity" (the splash activity's class name; without it, the launcher's)
// and "sdk.splash_layout" (the splash view's layout).
public class SplashConfig {

    public static final String META_ORIENTATION = "sdk.orientation";
    public static final String META_SPLASH_ACTIVITY = "sdk.splash_activity";
    public static final String META_SPLASH_LAYOUT = "sdk.splash_layout";

    private static final SplashConfig instance = new SplashConfig();

    public static SplashConfig getInstance() {
        return instance;
    }

    public void applyFullscreen(Activity activity) {
        DeviceInfo.enterImmersiveMode(activity);
    }

    public void hideSystemUi(Activity activity) {
        applyFullscreen(activity);
    }

    // An ActivityInfo.SCREEN_ORIENTATION_* value: 0 is landscape, 1 portrait.
    public int getOrientationMode() {
        Context context = AppContext.getInstance().getContext();
        String orientation = meta(META_ORIENTATION);
        if (TextUtils.isEmpty(orientation)) {
            return context != null && context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
        }
        return "portrait".equals(orientation) ? 1 : 0;
    }

    public int getOrientation() {
        return getOrientationMode();
    }

    // The splash view from the configured layout, or null when there is none. The flag is not used (its caller
    // passes false).
    public View createSplashView(Context context, boolean flag) {
        String layout = meta(META_SPLASH_LAYOUT);
        if (TextUtils.isEmpty(layout)) {
            return null;
        }
        return LayoutInflater.from(context).inflate(Integer.parseInt(layout), null);
    }

    // The splash activity's full class name.
    public String getSplashActivityName() {
        String name = meta(META_SPLASH_ACTIVITY);
        return TextUtils.isEmpty(name) ? getLauncherName() : name;
    }

    // The logo (launcher) activity's class name, less the package name, as Activity.getLocalClassName gives it.
    public String getLogoPath() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return "";
        }
        String name = getLauncherName();
        String prefix = context.getPackageName() + ".";
        return name.startsWith(prefix) ? name.substring(prefix.length()) : name;
    }

    private String getLauncherName() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return "";
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return "";
        }
        return launch.getComponent().getClassName();
    }

    private static String meta(String name) {
        return ConfigManager.getValue(name);
    }
}
