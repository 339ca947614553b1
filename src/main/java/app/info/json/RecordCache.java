package app.info.json;

import app.assets.secure.LogUtil;
import app.assets.secure.MmkvStore;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

// How often each event and each report code was sent, kept across starts, and the page-time report.
public class RecordCache {

    public static final String PAGE_TIME_EVENT = "page_time";

    private static final String COUNTS_KEY = "report.counts";
    public static RecordCache instance;

    private final HashMap<String, Integer> counts = new HashMap<>();

    public static synchronized RecordCache getInstance() {
        if (instance == null) {
            instance = new RecordCache();
        }
        return instance;
    }

    public synchronized void loadFromStorage() {
        String json = MmkvStore.getString(COUNTS_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject stored = new JSONObject(json);
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String key = keys.next();
                counts.put(key, stored.getInt(key));
            }
        } catch (Exception e) {
            LogUtil.logDebug("RecordCache", "counts not read: " + e);
        }
    }

    // Counts the event and adds its count to its parameters.
    public void handleEvent(String name, Map<String, Object> params) {
        params.put("event_count", count(name));
    }

    // The parameters of a report by code: the code, its name, its parameter and how often it was reported.
    public HashMap<String, Object> buildRecordMap(int code, String name, String param) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("name", name);
        map.put("param", param);
        map.put("code_count", count("code." + code));
        return map;
    }

    // Reports how long a page was in front (ms), with the number of pages timed so far.
    public void reportWithCount(int durationMs) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("duration", durationMs);
        params.put("page_count", count(PAGE_TIME_EVENT));
        EventReporter.getInstance().trackEvent(PAGE_TIME_EVENT, params);
    }

    private synchronized int count(String key) {
        Integer count = counts.get(key);
        int next = count == null ? 1 : count + 1;
        counts.put(key, next);
        MmkvStore.putString(COUNTS_KEY, new JSONObject(counts).toString());
        return next;
    }
}
