/*
 * Copies three string lists out of RemoteConfigManager's config map and answers membership queries
 * on them. Loading and the three lookups share the instance lock, so a reload cannot interleave
 * with a lookup.
 */
package app.info.json;

import app.config.net.RemoteConfigManager;
import app.report.upload.ReportQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// The event-report policy, from the report config (RemoteConfigManager.configMap): "realtime_events" are sent at
// once; with "test_whitelist" set, a test account reports only those events; "held_events" skip the counters and
// go to the queue as they are.
public class RemoteConfig {

    public static RemoteConfig instance;

    private final ArrayList<String> realtime = new ArrayList<>();
    private final ArrayList<String> whitelist = new ArrayList<>();
    private final ArrayList<String> held = new ArrayList<>();

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /**
     * Each reload replaces all three lists. A key that is absent, or whose value is not a
     * JSONArray, leaves its list empty.
     */
    public synchronized void loadConfig() {
        Map<String, Object> config = RemoteConfigManager.getInstance().configMap;
        read(config.get("realtime_events"), realtime);
        read(config.get("test_whitelist"), whitelist);
        read(config.get("held_events"), held);
    }

    public synchronized boolean isEnabled(String event) {
        return realtime.contains(event);
    }

    public synchronized boolean isAllowed(String event) {
        // An empty whitelist allows every event.
        return whitelist.isEmpty() || whitelist.contains(event);
    }

    /**
     * Returns -1 when the event is not held.
     */
    public synchronized int indexOf(String event) {
        return held.indexOf(event);
    }

    /**
     * Stores the params as one JSON string in the report queue's database, under the event name.
     */
    public void retryEvent(int index, String event, Map<String, Object> params) {
        ReportQueue.getInstance().saveToDb(event, new JSONObject(params).toString());
    }

    private static void read(Object value, ArrayList<String> into) {
        into.clear();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                // optString turns entries that are not strings into their string form; for
                // example, 5 becomes "5".
                into.add(array.optString(i));
            }
        }
    }
}
