/*
 * Keeps per-event cloud configuration up to date. It decides when an event's settings are due for
 * a refresh, then posts device and app details along with each event's stored version to the
 * config URL. The reply becomes records saved through CloudConfigStore. fetchConfig and
 * fetchConfigs lead to requestConfigs, which sends a signed form and passes the reply to
 * handleResponse; that sets in-memory expiry times and hands the config array to parseConfigs,
 * which routes each entry by priority and type to a store method. The fetching flag lets only one
 * request run at a time, expireTimes is shared by isStale and updateExpireTimes, and ConfigHandler
 * on the main looper moves refresh messages onto TaskExecutor.
 */
package com.xiaomi.onetrack.config;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.http.HttpUtil;
import com.xiaomi.onetrack.util.AccessKeyProvider;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfo;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端配置管理器
 */
public class CloudConfigManager {

    private static final String DECODED_58 = StringDecoder.decryptString(new byte[]{}, 58);
    public static final String DECODED_44 = XorStringDecoder.decode(new byte[]{}, 44);
    public static final String DECODED_221 = XorStringDecoder.decode(new byte[]{}, 221);
    public static final String DECODED_63 = StringDecoder.decryptString(new byte[]{}, 63);
    public static final String DECODED_154 = XorStringDecoder.decode(new byte[]{}, 154);
    public static final String DECODED_242 = XorStringDecoder.decode(new byte[]{}, 242);
    public static final String DECODED_13 = StringDecoder.decryptString(new byte[]{}, 13);
    public static final String DECODED_121 = StringDecoder.decryptString(new byte[]{}, 121);
    private static final String DECODED_139 = XorStringDecoder.decode(new byte[]{}, 139);
    private static final String DECODED_173 = XorStringDecoder.decode(new byte[]{}, 173);
    private static final String DECODED_175 = StringDecoder.decryptString(new byte[]{}, 175);
    public static final String DECODED_223 = StringDecoder.decryptString(new byte[]{}, 223);
    private static final String DECODED_5 = XorStringDecoder.decode(new byte[]{}, 5);
    private static final String DECODED_186 = StringDecoder.decryptString(new byte[]{}, 186);
    private static final String DECODED_238 = StringDecoder.decryptString(new byte[]{}, 238);
    private static final String DECODED_73 = XorStringDecoder.decode(new byte[]{}, 73);

    private static final int TYPE_NONE = 0;
    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_BATCH = 2;

    private static final int MAX_PERCENT = 100;
    private static final int DEFAULT_SAMPLE = 0;
    /**
     * 1800 * 1000 = 1,800,000 ms. This is both the window that updateExpireTimes grants after a
     * successful reply and the upper limit that isStale accepts.
     */
    private static final long REFRESH_INTERVAL_MS = 1800 * 1000; // 30分钟刷新间隔
    /**
     * 48 * 3600 * 1000 = 172,800,000 ms, which still fits in an int before widening. parseConfigs
     * stamps records between 24 and just under 48 hours ahead, so its own records pass the upper
     * check in needsRefresh.
     */
    private static final long CACHE_TTL_MS = 48 * 3600 * 1000; // 48小时缓存时间

    private static ConcurrentHashMap<String, Boolean> pendingRefreshes = new ConcurrentHashMap<>();
    /**
     * Set by compareAndSet in requestConfigs and cleared in its finally block. A second caller
     * that arrives while a request is in flight returns without sending, and its events are not
     * queued.
     */
    private static AtomicBoolean fetching = new AtomicBoolean(false);
    /**
     * Event name to the epoch millis until which a refetch is not needed. It lives only in memory,
     * so after a restart every event counts as stale until a successful reply.
     */
    private static ConcurrentHashMap<String, Long> expireTimes = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread. It only hands work to
     * TaskExecutor.
     */
    private static ConfigHandler handler = new ConfigHandler(Looper.getMainLooper());

    public static ConfigHandler getHandler() {
        return handler;
    }

    /**
     * Checks only the in-memory expireTimes, unlike fetchConfig, which looks at network state and
     * the stored record.
     */
    public static boolean shouldRequest(String eventName) {
        return isStale(eventName);
    }

    /**
     * Gives false when there is no network, even if the stored record has expired. A missing
     * record needs a fetch.
     */
    private static boolean needsRefresh(String eventName) {
        // 检查网络连接，如果没有网络则不进行拉取
        if (!com.xiaomi.onetrack.http.NetworkUtils.isNetworkConnected()) {
            Logger.debug(XorStringDecoder.decode(new byte[]{}, 12), StringDecoder.decryptString(new byte[]{}, 129));
            return false;
        }

        DataRecord record = CloudConfigStore.getInstance().getConfig(eventName);
        if (record == null) {
            return true;
        }

        // Example with now = T: a record stamped T - 1 has expired, and one stamped T + 50h
        // exceeds the 48h limit. Both give true. T + 30h gives false.
        long timestamp = record.timestamp;
        // 已过期，或过期时间超出缓存时长时需要重新拉取
        return timestamp < System.currentTimeMillis() ||
               (timestamp - System.currentTimeMillis() > CACHE_TTL_MS);
    }

    /**
     * Stale when no expiry is known, when the expiry has passed, or when it lies more than 30
     * minutes ahead. Expiries that updateExpireTimes set on another clock reading can land in that
     * last case.
     */
    private static boolean isStale(String eventName) {
        Long expireTime = expireTimes.get(eventName);
        return expireTime == null ||
               (expireTime - System.currentTimeMillis() < 0 ||
               expireTime - System.currentTimeMillis() > REFRESH_INTERVAL_MS);
    }

    public static ConcurrentHashMap<String, Boolean> getPendingRefreshes() {
        return pendingRefreshes;
    }

    /**
     * 请求服务端config
     *
     * @param eventList
     */
    public static void fetchConfigs(List eventList) {
        // Passes the raw list on unchecked. requestConfigs and the pruning step need it to hold
        // event name strings and may change it.
        requestConfigs(eventList);
    }

    /**
     * 在本地配置需要刷新时拉取单个事件的配置
     *
     * @param eventName 事件名称
     */
    public static void fetchConfig(String eventName) {
        // A single event is wrapped in its own list, so the pruning in parseConfigs compares
        // against just that one name.
        if (needsRefresh(eventName)) {
            List<String> list = new ArrayList<>();
            list.add(eventName);
            requestConfigs(list);
        } else {
            Logger.debug(StringDecoder.decryptString(new byte[]{}, 208), XorStringDecoder.decode(new byte[]{}, 236));
        }
    }

    /**
     * Produces a JSON array with one object per event, holding its name and the version currently
     * stored for it. An empty list yields "[]". If put throws, the objects added so far are still
     * returned.
     */
    private static String buildRequestBody(List<String> eventList) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < eventList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                String eventName = eventList.get(i);
                jsonObject.put(StringDecoder.decryptString(new byte[]{}, 248), eventName);
                jsonObject.put(XorStringDecoder.decode(new byte[]{}, 105), CloudConfigStore.getInstance().getConfigVersion(eventName));
                jsonArray.put(jsonObject);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonArray.toString();
    }

    public static void submitRequest(final String eventName) {
        // Runs the fetch on TaskExecutor rather than on the caller's thread.
        TaskExecutor.execute(new EventConfigFetchTask(eventName));
    }

    /**
     * 校验返回值是否正确
     *
     * @param result
     */
    public static void handleResponse(String result, List<String> eventList) {
        // An empty or null body, as from a failed request, leaves the expiry times untouched, so
        // isStale keeps reporting the events as stale.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            int code = object.optInt(XorStringDecoder.decode(new byte[]{}, 245));
            if (code == 0) {
                // Expiry times are set before parsing. A reply with code 0 whose config data turns
                // out malformed still holds off refetches for 30 minutes, and the parse error is
                // only logged below.
                updateExpireTimes(eventList);
                // 解析配置
                JSONObject data = object.optJSONObject(StringDecoder.decryptString(new byte[]{}, 246));
                JSONArray jsonArray = data.optJSONArray(XorStringDecoder.decode(new byte[]{}, 50));
                parseConfigs(jsonArray, eventList);
            }
        } catch (Exception e) {
            Logger.debug(StringDecoder.decryptString(new byte[]{}, 107), XorStringDecoder.decode(new byte[]{}, 57) + e.toString());
        }
    }

    /**
     * Each event in the list gets now + 30 minutes. It is read separately per event, so values in
     * one batch can differ by a few milliseconds.
     */
    private static void updateExpireTimes(List<String> eventList) {
        if (eventList == null || eventList.size() == 0) {
            return;
        }
        for (int i = 0; i < eventList.size(); i++) {
            String event = eventList.get(i);
            expireTimes.put(event, System.currentTimeMillis() + REFRESH_INTERVAL_MS);
        }
    }

    /**
     * 请求服务端config
     *
     * @param eventList
     */
    private static void requestConfigs(List<String> eventList) {
        Logger.debug(StringDecoder.decryptString(new byte[]{}, 241), XorStringDecoder.decode(new byte[]{}, 225) + eventList.toString());
        // A disabled switch in SystemInfo stops the request before the fetching flag is touched.
        if (SystemInfo.isDisabled(StringDecoder.decryptString(new byte[]{}, 229))) {
            return;
        }
        if (fetching.compareAndSet(false, true)) {
            // Form fields combine device identifiers (OAID, model, OS, ROM, Android version,
            // region), the app id and package name, and the JSON body from buildRequestBody. The
            // map goes through HttpUtil.postFormSigned.
            Map<String, String> map = new HashMap<>();
            try {
                Context context = AppContext.getContext();
                map.put(XorStringDecoder.decode(new byte[]{}, 244), OaidProvider.getInstance().getOaid(context));
                map.put(XorStringDecoder.decode(new byte[]{}, 241), SystemInfo.getOsVersion());
                map.put(XorStringDecoder.decode(new byte[]{}, 62), SystemInfo.getRomVersion());
                map.put(XorStringDecoder.decode(new byte[]{}, 215), SystemInfo.isInternational() ? XorStringDecoder.decode(new byte[]{}, 220) : XorStringDecoder.decode(new byte[]{}, 74));
                map.put(XorStringDecoder.decode(new byte[]{}, 242), XorStringDecoder.decode(new byte[]{}, 137));
                map.put(StringDecoder.decryptString(new byte[]{}, 139), AppContext.getAppId());
                map.put(XorStringDecoder.decode(new byte[]{}, 23), SystemInfo.getRegion());
                map.put(StringDecoder.decryptString(new byte[]{}, 161), DeviceUtil.getModel());
                map.put(XorStringDecoder.decode(new byte[]{}, 40), SystemInfo.getAndroidVersion());
                map.put(XorStringDecoder.decode(new byte[]{}, 255), buildRequestBody(eventList));
                map.put(XorStringDecoder.decode(new byte[]{}, 156), AppContext.getPackageName());
                map.put(XorStringDecoder.decode(new byte[]{}, 182), XorStringDecoder.decode(new byte[]{}, 133));

                map.put(XorStringDecoder.decode(new byte[]{},  74), StringDecoder.decryptString(new byte[]{}, 233));

                String configUrl = AccessKeyProvider.getInstance().getConfigUrl();
                Logger.debug(StringDecoder.decryptString(new byte[]{}, 73), StringDecoder.decryptString(new byte[]{}, 227) + configUrl);
                
                // The response comes back as the method's return value, so the calling thread
                // waits for the whole exchange, and handleResponse runs on that same thread.
                String response = HttpUtil.postFormSigned(configUrl, map, true);
                Logger.debug(StringDecoder.decryptString(new byte[]{65, 88, 69, 66, 81, 105, 49, 68, 74, 85, 119, 114, 102, 103, 53, 113, 67, 51, 56, 97, 97, 65, 61, 61, 10}, 64), XorStringDecoder.decode(new byte[]{}, 47) + response);
                handleResponse(response, eventList);
            } catch (Exception e) {
                Logger.error(StringDecoder.decryptString(new byte[]{}, 79), XorStringDecoder.decode(new byte[]{}, 129) + e.getMessage());
            } finally {
                // Clearing in finally means a thrown exception cannot leave the flag stuck at true
                // and block every later request.
                fetching.set(false);
            }
        }
    }

    /**
     * 解析服务器返回的数据
     * @param configs
     */
    private static void parseConfigs(JSONArray configs, List<String> eventList) throws JSONException {
        Logger.debug(XorStringDecoder.decode(new byte[]{}, 44), XorStringDecoder.decode(new byte[]{}, 132));
        // One expiry is shared by every record in this reply: now + 86,400,000 ms + a random 0 to
        // 86,399,999 ms, that is 24 to just under 48 hours ahead. The random part spreads later
        // refetches across devices.
        long timestamp = System.currentTimeMillis() + 86400 * 1000 + new Random().nextInt(86400 * 1000);
        // A null or empty config array makes every requested event receive a default record.
        if (configs != null && configs.length() > 0) {
            List<String> updateList = new ArrayList<>();
            for (int i = 0; i < configs.length(); i++) {
                JSONObject object = configs.optJSONObject(i);
                String ename = "";
                if (object == null) {
                    ename = "";
                } else {
                    ename = object.optString(StringDecoder.decryptString(new byte[]{}, 165));
                }
                Logger.debug(StringDecoder.decryptString(new byte[]{}, 40), StringDecoder.decryptString(new byte[]{}, 126) + ename);
                // Entries that are null or have no name are skipped and are not counted as
                // updated, so pruneRemoved treats their events as missing.
                if (!TextUtils.isEmpty(ename)) {
                    updateList.add(ename);
                    processConfig(ename, object, timestamp);
                }
            }
            pruneRemoved(eventList, timestamp, updateList);
        } else {
            storeDefaults(eventList, timestamp);
        }
    }

    /**
     * Works in two steps. First the priority gate: if a positive priority is already stored and
     * the new one is not higher, only a bare record with name and timestamp is saved. For example,
     * stored 3 with new 3 gives a bare record, while stored 3 with new 4 or stored 0 continues.
     * Then the type picks the writer: 0 or 1 goes to storeEntry, 2 goes to storeConfig, and
     * anything else, including -1 for a null object, is only logged.
     */
    private static void processConfig(String eventName, JSONObject jsonObject, long timestamp) throws JSONException {
        int newPriority = jsonObject == null ? 0 : jsonObject.optInt(XorStringDecoder.decode(new byte[]{}, 128));
        int oldPriority = CloudConfigStore.getInstance().getConfigInt(eventName);
        Logger.debug(XorStringDecoder.decode(new byte[]{}, 196), StringDecoder.decryptString(new byte[]{}, 154) + oldPriority + StringDecoder.decryptString(new byte[]{}, 11) + newPriority);
        if (oldPriority > 0 && newPriority <= oldPriority) {
            storeDisabledConfig(jsonObject, timestamp);
            return;
        }
        int type = jsonObject != null ? jsonObject.optInt(StringDecoder.decryptString(new byte[]{}, 213)) : -1;
        Logger.debug(StringDecoder.decryptString(new byte[]{}, 4), XorStringDecoder.decode(new byte[]{}, 159) + type);
        if (type == TYPE_NONE || type == TYPE_SINGLE) {
            storeEntry(jsonObject, timestamp, newPriority);
        } else if (type == TYPE_BATCH) {
            storeConfig(jsonObject, timestamp);
        } else {
            Logger.debug(StringDecoder.decryptString(new byte[]{}, 181), XorStringDecoder.decode(new byte[]{}, 47));
        }
    }

    /**
     * Saves nothing unless the object has the required key. mergeExtras can return null on error,
     * and the record is then saved with null extras.
     */
    private static void storeConfig(JSONObject jsonObject, long timestamp) {
        ArrayList<DataRecord> list = new ArrayList<>();
        if (jsonObject == null || !jsonObject.has(XorStringDecoder.decode(new byte[]{}, 30))) {
            Logger.debug(StringDecoder.decryptString(new byte[]{}, 160), XorStringDecoder.decode(new byte[]{}, 101));
        } else {
            DataRecord record = new DataRecord();
            record.version = jsonObject.optString(XorStringDecoder.decode(new byte[]{}, 33));
            String eventName = jsonObject.optString(StringDecoder.decryptString(new byte[]{}, 89));
            record.tag = eventName;
            record.percent = parsePercent(jsonObject);
            record.timestamp = timestamp;
            record.extras = mergeExtras(eventName, jsonObject);
            list.add(record);
        }
        if (!list.isEmpty()) {
            CloudConfigStore.getInstance().saveConfigsAsync(list);
        } else {
            Logger.debug(XorStringDecoder.decode(new byte[]{}, 159), StringDecoder.decryptString(new byte[]{}, 43));
        }
    }

    /**
     * The saved record has only a name and timestamp, with no version, percent or extras. It
     * replaces the stored configuration until that timestamp expires.
     */
    private static void storeDisabledConfig(JSONObject jsonObject, long timestamp) {
        ArrayList<DataRecord> list = new ArrayList<>();
        if (jsonObject != null) {
            DataRecord record = new DataRecord();
            record.tag = jsonObject.optString(XorStringDecoder.decode(new byte[]{}, 193));
            record.timestamp = timestamp;
            list.add(record);
        }
        if (!list.isEmpty()) {
            CloudConfigStore.getInstance().saveConfigsAsync(list);
        } else {
            Logger.debug(StringDecoder.decryptString(new byte[]{}, 204), XorStringDecoder.decode(new byte[]{}, 13));
        }
    }

    /**
     * Keeps the whole incoming object as extras. When one key is absent, an array from the
     * previously stored record is copied into the object first, so the new object is changed in
     * place before saving.
     */
    private static void storeEntry(JSONObject jsonObject, long timestamp, int priority)
            throws JSONException {
        ArrayList<DataRecord> list = new ArrayList<>();
        if (jsonObject != null) {
            DataRecord record = new DataRecord();
            record.version = jsonObject.optString(StringDecoder.decryptString(new byte[]{}, 88));
            record.tag = jsonObject.optString(XorStringDecoder.decode(new byte[]{}, 156));
            record.percent = parsePercent(jsonObject);
            record.timestamp = timestamp;

            // 新配置缺少该字段时沿用本地已存配置中的数组
            if (!jsonObject.has(XorStringDecoder.decode(new byte[]{}, 29))) {
                DataRecord oldRecord = CloudConfigStore.getInstance().getConfig(record.tag);
                if (oldRecord != null && oldRecord.extras != null &&
                        oldRecord.extras.optJSONArray(StringDecoder.decryptString(new byte[]{}, 63)) != null) {
                    JSONArray inheritedArray = oldRecord.extras.optJSONArray(StringDecoder.decryptString(new byte[]{}, 86));
                    jsonObject.put(StringDecoder.decryptString(new byte[]{}, 235), inheritedArray);
                }
            }
            record.extras = jsonObject;
            list.add(record);
        }
        if (!list.isEmpty()) {
            CloudConfigStore.getInstance().saveConfigsAsync(list);
        } else {
            Logger.debug(StringDecoder.decryptString(new byte[]{}, 101), StringDecoder.decryptString(new byte[]{}, 154));
        }
    }

    /**
     * Falls back to 100 when the key is missing or the value is outside 0..100. For example, 150
     * or -5 both become 100, while 0 is kept.
     */
    private static int parsePercent(JSONObject jsonObject) {
        int percent = 100;
        try {
            int value = jsonObject.optInt(StringDecoder.decryptString(new byte[]{}, 139), 100);
            if (value >= 0 && value <= 100) {
                percent = value;
            }
        } catch (Exception ex) {
            Logger.debug(StringDecoder.decryptString(new byte[]{}, 95), XorStringDecoder.decode(new byte[]{}, 41) + ex.getMessage());
        }
        return percent;
    }

    /**
     * Combines the stored record's array with the incoming one through mergeArrays and writes the
     * result back into the incoming object. Any exception makes it return null instead of the
     * object.
     */
    private static JSONObject mergeExtras(String event, JSONObject jsonObject) {
        try {
            DataRecord oldRecord = CloudConfigStore.getInstance().getConfig(event);
            JSONArray oldArray = oldRecord == null || oldRecord.extras == null ? null : oldRecord.extras.optJSONArray(StringDecoder.decryptString(new byte[]{}, 57));
            JSONArray newArray = jsonObject.optJSONArray(XorStringDecoder.decode(new byte[]{}, 105));
            jsonObject.put(XorStringDecoder.decode(new byte[]{}, 175), mergeArrays(oldArray, newArray));
            return jsonObject;
        } catch (Exception e) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 197), StringDecoder.decryptString(new byte[]{}, 160) + e.toString());
        }

        return null;
    }

    /**
     * Updates the array it is given rather than a copy. Example: old [A, B] and new [B2], where B2
     * shares B's matched value: B is removed, then B2 is appended unless its flag excludes it,
     * giving [A, B2] or [A]. A flagged entry can therefore delete an old one.
     */
    private static JSONArray mergeArrays(JSONArray oldArray, JSONArray newArray) {
        JSONArray array = oldArray;
        try {
            if(newArray != null) {
                for (int i = 0; i < newArray.length(); i++) {
                    JSONObject object = newArray.optJSONObject(i);
                    // 先移除旧数组中匹配的同值元素
                    String matchValue = object.optString(StringDecoder.decryptString(new byte[]{}, 1));
                    // Only the first old element with an equal value is removed. A null old array
                    // skips this loop.
                    for (int j = 0; array != null && j < array.length(); j++) {
                        JSONObject oldObject = array.optJSONObject(j);
                        String oldValue = oldObject.optString(XorStringDecoder.decode(new byte[]{}, 33));
                        if (TextUtils.equals(matchValue, oldValue)) {
                            array.remove(j);
                            break;
                        }
                    }
                    // The new element is appended when it lacks one key, or when a second key is
                    // present and its value differs from a fixed string. Otherwise it only removes
                    // its match.
                    if (!object.has(StringDecoder.decryptString(new byte[]{}, 17)) || (object.has(StringDecoder.decryptString(new byte[]{}, 166)) && !TextUtils.equals(object.optString(XorStringDecoder.decode(new byte[]{}, 163)), XorStringDecoder.decode(new byte[]{}, 10)))) {
                        // The result is created lazily, so when nothing is added and there was no
                        // old array, null is returned.
                        if (array == null) {
                            array = new JSONArray();
                        }
                        array.put(object);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[]{}, 215), XorStringDecoder.decode(new byte[]{}, 230) + e.toString());
        }

        return array;
    }

    /**
     * 清楚无用的数据
     * @param eventList
     * @param timestamp
     * @param updateList
     */
    private static void pruneRemoved(List<String> eventList, long timestamp, List<String> updateList) {
        try {
            // Compares only the sizes, so duplicate or unrequested names in the reply can make the
            // counts match while a requested event is still missing. removeAll changes the
            // caller's list in place, and what remains is given defaults.
            if (eventList.size() != updateList.size()) {
                eventList.removeAll(updateList);
                storeDefaults(eventList, timestamp);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[]{}, 153), StringDecoder.decryptString(new byte[]{}, 32) + e.toString());
        }
    }

    /**
     * 为未下发配置的事件写入默认记录
     * @param eventList
     * @param timestamp
     */
    private static void storeDefaults(List<String> eventList, long timestamp) {
        // Every event receives percent 100, the shared timestamp, and no version or extras. The
        // save is called even for an empty list.
        try {
            ArrayList<DataRecord> list = new ArrayList<>();
            for (int i = 0; i < eventList.size(); i++) {
                DataRecord record = new DataRecord();
                record.tag = eventList.get(i);
                record.percent = 100;
                record.timestamp = timestamp;
                list.add(record);
            }
            CloudConfigStore.getInstance().saveConfigsAsync(list);
        } catch (Exception ex) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 135), StringDecoder.decryptString(new byte[]{}, 101) + ex.toString());
        }
    }

    /**
     * 在后台线程处理传入的json配置
     * @param data json格式的配置参数
     */
    public static void submitJson(JSONObject data) {
        // The JSON is processed by a DelayedSendTask on TaskExecutor, not on the caller's thread.
        TaskExecutor.execute(new DelayedSendTask(data));
    }

    public static class ConfigHandler extends Handler {
        /**
         * The private constructor means only the static handler field creates an instance.
         */
        private ConfigHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(XorStringDecoder.decode(new byte[]{}, 95), XorStringDecoder.decode(new byte[]{}, 36) + msg.what);
            switch (msg.what) {
                // Only message 0 is handled, and it needs msg.obj to be an event name string.
                // Other values of what fall through the switch with no action, and a cast failure
                // is caught and logged.
                case 0:
                    if (msg.obj != null) {
                        try {
                            final String eventName = (String) msg.obj;
                            Logger.debug(StringDecoder.decryptString(new byte[]{}, 41), StringDecoder.decryptString(new byte[]{}, 251) + eventName);
                            // Passes this handler into the task, so the task can post further
                            // messages back to the main thread.
                            TaskExecutor.execute(new EventConfigRefreshTask(this, eventName));
                        } catch (Exception e) {
                            Logger.error(XorStringDecoder.decode(new byte[]{}, 111), StringDecoder.decryptString(new byte[]{}, 135) + e.getMessage());
                        }
                    } else {
                        Logger.debug(StringDecoder.decryptString(new byte[]{}, 63), StringDecoder.decryptString(new byte[]{}, 153));
                    }
                    break;
            }
        }
    }
}
