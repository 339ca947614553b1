package app.cache;

import app.assets.secure.LogUtil;

// Told by ConfigManager when the ad scene config is applied without scenes.
public class UsageTracker {

    public static UsageTracker instance;

    public static UsageTracker getInstance() {
        if (instance == null) {
            instance = new UsageTracker();
        }
        return instance;
    }

    public void report(boolean cached, CompletionListener listener) {
        LogUtil.logInfo("UsageTracker", "no ad scenes, cached " + cached);
        if (listener != null) {
            listener.onComplete();
        }
    }
}
