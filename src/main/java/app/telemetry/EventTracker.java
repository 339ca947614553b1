package app.telemetry;

import app.assets.secure.LogUtil;

// The SDK's telemetry calls.
public class EventTracker {

    // The stage of the start that the game has reached (4: its activity is created).
    public static void reportLevel(int level) {
        LogUtil.logDebug("EventTracker", "level " + level);
    }
}
