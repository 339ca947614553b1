/*
 * Parses JSON scene configurations into ConfigItem objects and keeps the current set in entries.
 * applyConfig reads each scene object and hands its item array to parseItems, which builds one
 * ConfigItemExtra per element and passes type-4 elements to parseExtraParams. applyConfig then
 * replaces entries as a whole. The loaded and fetchedOnce flags record the outcome, and once a
 * scene-2 config has been applied, later non-empty configs are ignored. Parse errors are printed
 * and swallowed, so no method here throws to its caller.
 */
package app.cache;

import app.assets.secure.LogUtil;
import app.model.ConfigItem;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager {
    public static ConfigManager instance;
    /**
     * applyConfig replaces the contents of this list rather than merging new configs into it.
     */
    public CopyOnWriteArrayList<ConfigItem> entries = new CopyOnWriteArrayList<>();
    /**
     * Set after the first successful applyConfig and never reset in this class.
     */
    public boolean loaded = false;
    /**
     * Set once a scene-2 config is applied; from then on, applyConfig logs any non-empty array and
     * returns without parsing it.
     */
    public boolean fetchedOnce = false;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Forwards to UsageTracker with a null second argument; applyConfig calls it with true when
     * scene 1 arrives empty.
     */
    public void notifyLoaded(boolean cached) {
        UsageTracker.getInstance().report(cached, null);
    }

    /**
     * Returns null for an empty or null array, and also when any element fails to parse, because
     * the single catch covers the whole loop. Fields missing from an element default to an empty
     * string or 0 through optString and optInt.
     */
    public final List<ConfigItem.ConfigItemExtra> parseItems(JSONArray jsonArray) {
        try {
            List<ConfigItem.ConfigItemExtra> list = null;
            if (jsonArray.length() > 0) {
                list = new CopyOnWriteArrayList<>();
                // These collections are created once per call and shared by reference with every
                // item built in it. After the loop, each item therefore sees its complete group,
                // including items added after it.
                ConcurrentHashMap<String, ConfigItem.ConfigItemExtra> placementNames = new ConcurrentHashMap<>();
                ConcurrentHashMap<String, ConfigItem.ConfigItemExtra> placementScenes = new ConcurrentHashMap<>();
                CopyOnWriteArrayList<ConfigItem.ConfigItemExtra> preloadPlacements = new CopyOnWriteArrayList<>();
                ConcurrentHashMap<String, ConfigItem.ConfigItemExtra> sceneCaches = new ConcurrentHashMap<>();
                ConcurrentHashMap<String, ConfigItem.ConfigItemExtra> markList = new ConcurrentHashMap<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    if (jsonObj != null) {
                        ConfigItem.ConfigItemExtra itemExtra = new ConfigItem.ConfigItemExtra();
                        itemExtra.setPlacementId(jsonObj.optString(XorStringDecoder.decode(new byte[]{}, 75)));
                        itemExtra.setPriority(jsonObj.optInt(XorStringDecoder.decode(new byte[]{}, 204)));
                        itemExtra.setWeight(jsonObj.optInt(XorStringDecoder.decode(new byte[]{}, 104)));
                        itemExtra.setTimeout(jsonObj.optInt(XorStringDecoder.decode(new byte[]{}, 227)));
                        itemExtra.setPlatform(jsonObj.optString(StringDecoder.decryptString(new byte[]{}, 241)));

                        int adType = jsonObj.optInt(StringDecoder.decryptString(new byte[]{}, 173));
                        itemExtra.setAdType(adType);
                        // Items of type 4 carry an additional list of key/value parameters
                        if (adType == 4) {
                            parseExtraParams(itemExtra, jsonObj);
                        }

                        String adCacheKey = jsonObj.optString(StringDecoder.decryptString(new byte[]{}, 15));
                        itemExtra.setAdCacheKey(adCacheKey);
                        itemExtra.setAppId(jsonObj.optString(StringDecoder.decryptString(new byte[]{}, 21)));
                        itemExtra.setRetryCount(jsonObj.optInt(StringDecoder.decryptString(new byte[]{}, 123)));
                        itemExtra.setUnitId(jsonObj.optString(StringDecoder.decryptString(new byte[]{}, 77)));
                        String adCacheType = jsonObj.optString(XorStringDecoder.decode(new byte[]{}, 64));
                        itemExtra.setAdCacheType(adCacheType);
                        itemExtra.setExtraData(jsonObj.optString(StringDecoder.decryptString(new byte[]{}, 223)));
                        itemExtra.setShowLimit(jsonObj.optInt(StringDecoder.decryptString(new byte[]{}, 75)));
                        itemExtra.setInterval(jsonObj.optInt(StringDecoder.decryptString(new byte[]{}, 9)));
                        itemExtra.setCacheCount(jsonObj.optInt(StringDecoder.decryptString(new byte[]{}, 52)));
                        itemExtra.setStatus(jsonObj.optInt(XorStringDecoder.decode(new byte[]{}, 71)));

                        // Every type-1 item is appended to the shared preload list and holds a
                        // reference to that same list.
                        if (adType == 1) {
                            preloadPlacements.add(itemExtra);
                            itemExtra.setPreloadPlacements(preloadPlacements);
                        }

                        // Items are grouped by cache type, keyed by their cache key
                        if (XorStringDecoder.decode(new byte[]{}, 73).equals(adCacheType)) {
                            // A repeated cache key within a group replaces the earlier map entry,
                            // but both items stay in the returned list. For example, keys a, b, a
                            // give a map of two entries and a list of three items.
                            placementNames.put(adCacheKey, itemExtra);
                            itemExtra.setPlacementNames(placementNames);
                        } else {
                            placementScenes.put(adCacheKey, itemExtra);
                            itemExtra.setPlacementScenes(placementScenes);
                        }

                        itemExtra.setSceneCaches(sceneCaches);
                        itemExtra.setMarkList(markList);
                        list.add(itemExtra);
                    }
                }
            }
            return list;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * The array is logged together with the scene before anything is checked. getInt, getString
     * and getJSONArray throw on a missing field, and the catch then leaves entries, loaded and
     * fetchedOnce unchanged. An empty array changes nothing, except that scene 1 then reports a
     * cached load through notifyLoaded.
     */
    public void applyConfig(JSONArray jsonArray, int scene) {
        StringBuilder sb = new StringBuilder();
        sb.append(scene);
        sb.append(StringDecoder.decryptString(new byte[]{}, 143));
        sb.append(jsonArray);
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 242), sb.toString());
        try {
            if (jsonArray.length() > 0) {
                if (fetchedOnce) {
                    LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 109), XorStringDecoder.decode(new byte[]{}, 229));
                    return;
                }
                // Scenes are first collected into a fresh list, so entries is touched only after
                // every element has parsed.
                CopyOnWriteArrayList<ConfigItem> parsed = new CopyOnWriteArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    if (jsonObj != null) {
                        ConfigItem sceneConfig = new ConfigItem();
                        sceneConfig.setId(jsonObj.getInt(StringDecoder.decryptString(new byte[]{}, 103)));
                        sceneConfig.setType(jsonObj.getInt(StringDecoder.decryptString(new byte[]{}, 101)));
                        sceneConfig.setName(jsonObj.getString(StringDecoder.decryptString(new byte[]{}, 48)));
                        // An empty or unparsable item array gives this scene null items rather
                        // than an error, because parseItems swallows its own failures.
                        sceneConfig.setItems(parseItems(jsonObj.getJSONArray(XorStringDecoder.decode(new byte[]{}, 81))));
                        sceneConfig.setRawJson(jsonObj);
                        parsed.add(sceneConfig);
                    }
                }
                // Taken only once every scene has been read, so a broken config keeps the entries in force
                if (scene == 2) {
                    fetchedOnce = true;
                }
                // Configs from an earlier call therefore do not survive alongside the new ones.
                if (entries != null && entries.size() > 0) {
                    entries.clear();
                }
                entries.addAll(parsed);
                LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 244), StringDecoder.decryptString(new byte[]{}, 39));
                loaded = true;
            } else if (scene == 1) {
                notifyLoaded(true);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Reads an array of objects from json and merges all their keys into one string map. If the
     * array is missing, optJSONArray returns null and length() throws, so the item gets no extra
     * params. If any element is not an object, the whole map is discarded.
     */
    public final void parseExtraParams(ConfigItem.ConfigItemExtra itemExtra, JSONObject json) {
        try {
            byte[] encoded = new byte[21];
            encoded[0] = 107; encoded[1] = 118; encoded[2] = 71; encoded[3] = 70;
            encoded[4] = 55; encoded[5] = 73; encoded[6] = 80; encoded[7] = 116;
            encoded[8] = 115; encoded[9] = 115; encoded[10] = 75; encoded[11] = 106;
            encoded[12] = 48; encoded[13] = 98; encoded[14] = 68; encoded[15] = 100;
            encoded[16] = 114; encoded[17] = 103; encoded[18] = 61; encoded[19] = 61;
            encoded[20] = 10;
            JSONArray jsonArray = json.optJSONArray(StringDecoder.decryptString(encoded, 243));
            if (jsonArray.length() > 0) {
                // Flatten all objects of the array into one string map
                HashMap<String, String> itemMap = new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    Iterator<String> it = jsonObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // Later objects win on duplicate keys, so [{k:1},{k:2}] gives k="2".
                        // Values pass through String.valueOf, so numbers and nested JSON are
                        // stored as their text.
                        itemMap.put(key, String.valueOf(jsonObj.get(key)));
                    }
                }
                itemExtra.setExtraParams(itemMap);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
