package sdk.core.api.common.utils;

import app.remote.config.SplashConfig;

import android.app.Activity;

// The SDK's dialog screens go full screen, as its other screens do.
public class ActivityUiUtils {

    public static void setup(Activity activity) {
        SplashConfig.getInstance().applyFullscreen(activity);
    }
}
