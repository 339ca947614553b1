package app.telemetry;

import app.assets.secure.LogUtil;
import app.assets.secure.TimeSync;
import app.info.json.EventReporter;

import java.util.HashMap;
import java.util.Map;

// The SDK's telemetry calls.
public class EventTracker {

    private static long firstEventTime;

    // When the first event of this run was reported (ms, on the synced clock).
    public static synchronized long getFirstEventTime() {
        if (firstEventTime == 0) {
            firstEventTime = TimeSync.getInstance().now().getTime();
        }
        return firstEventTime;
    }

    // The stage of the start that the game has reached (4: its activity is created).
    public static void reportLevel(int level) {
        LogUtil.logDebug("EventTracker", "level " + level);
        EventReporter.getInstance().reportCode(level, "start", "");
    }

    // An event to the SDK's own report server.
    public static void trackName(String event) {
        EventReporter.getInstance().trackEvent(event, new HashMap<String, Object>());
    }

    public static void trackWithParams(String event, Map<String, String> params) {
        EventReporter.getInstance().trackEvent(event, new HashMap<String, Object>(params));
    }
}
