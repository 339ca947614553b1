package app.analytics2;

import app.config.net.RemoteConfigManager;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

// Umeng's start and event parameters for the Umeng analytics plugin (com.zaltatia.UmengEventReporter).
public final class StatsReporter {

    private StatsReporter() {
    }

    // Starts Umeng with the stored app key (or the built-in one) and the stored name as the channel.
    public static void init(Context context) {
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        UMConfigure.init(context, config.getStoredAppKey(), config.getStoredName(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    // The parameters to send: the event's own, with the global remote parameters added, as the own server gets them.
    public static HashMap buildEventParams(HashMap params) {
        HashMap<String, Object> result = new HashMap<>(params);
        HashMap<String, Object> config = RemoteConfigManager.getInstance().remoteConfig;
        if (config != null) {
            result.putAll(config);
        }
        return result;
    }
}
