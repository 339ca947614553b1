package app.telemetry;

import app.assets.secure.LogUtil;

import java.util.Map;

// The SDK's telemetry calls.
public class EventTracker {

    // The stage of the start that the game has reached (4: its activity is created).
    public static void reportLevel(int level) {
        LogUtil.logDebug("EventTracker", "level " + level);
    }

    public static void trackName(String event) {
        LogUtil.logDebug("EventTracker", "event " + event);
    }

    public static void trackWithParams(String event, Map<String, String> params) {
        LogUtil.logDebug("EventTracker", "event " + event + " " + params);
    }
}
