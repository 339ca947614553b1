package app.remote.config;

import app.assets.secure.DeviceInfo;
import app.telemetry.AppContext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

// The game's splash and screen settings.
public class SplashConfig {

    private static final SplashConfig instance = new SplashConfig();

    public static SplashConfig getInstance() {
        return instance;
    }

    public void applyFullscreen(Activity activity) {
        DeviceInfo.enterImmersiveMode(activity);
    }

    public void hideSystemUi(Activity activity) {
        DeviceInfo.enterImmersiveMode(activity);
    }

    // The orientation of the SDK's own screens: the one the device is in.
    public int getOrientationMode() {
        Context context = AppContext.getInstance().getContext();
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    // The logo (launcher) activity's class name, less the package name, as Activity.getLocalClassName gives it.
    public String getLogoPath() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return "";
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return "";
        }
        String name = launch.getComponent().getClassName();
        String prefix = context.getPackageName() + ".";
        return name.startsWith(prefix) ? name.substring(prefix.length()) : name;
    }
}
