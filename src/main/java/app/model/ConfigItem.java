/*
 * Plain mutable holders: every field is public, and each setter just assigns its field with no
 * checks or copies. A ConfigItem carries a scene's numbers, its name, its list of ConfigItemExtra
 * and the JSON object it was built from. Each ConfigItemExtra holds one placement's settings plus
 * references to lookup maps and a preload list.
 */
package app.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// One ad scene of the scene config (app.cache.ConfigManager.applyConfig) and its placements.
public class ConfigItem {

    public int id;
    public int type;
    public String name;
    /**
     * Null until setItems is called.
     */
    public List<ConfigItemExtra> items;
    /**
     * The scene's JSON object, held by reference beside the parsed fields.
     */
    public JSONObject rawJson;

    /**
     * Setters keep the reference they are given, so a list or JSON object passed in stays shared
     * with the caller.
     */
    public void setId(int id) { this.id = id; }
    public void setType(int type) { this.type = type; }
    public void setName(String name) { this.name = name; }
    public void setItems(List<ConfigItemExtra> items) { this.items = items; }
    public void setRawJson(JSONObject rawJson) { this.rawJson = rawJson; }

    // One placement of a scene; the maps and the preload list are shared by the placements of one scene.
    public static class ConfigItemExtra {

        /**
         * Object fields start as null and int fields start as 0 until their setters are called.
         */
        public String placementId;
        public int priority;
        public int weight;
        public int timeout;
        public String platform;
        public int adType;
        public String adCacheKey;
        public String appId;
        public int retryCount;
        public String unitId;
        public String adCacheType;
        public String extraData;
        public int showLimit;
        public int interval;
        public int cacheCount;
        public int status;
        /**
         * Holds other ConfigItemExtra objects by reference, so a change to one placement shows
         * through every list and map that refers to it.
         */
        public List<ConfigItemExtra> preloadPlacements;
        /**
         * The maps are keyed by String and hold placement objects, not copies.
         */
        public Map<String, ConfigItemExtra> placementNames;
        public Map<String, ConfigItemExtra> placementScenes;
        public Map<String, ConfigItemExtra> sceneCaches;
        public Map<String, ConfigItemExtra> markList;
        /**
         * A HashMap, so it accepts null keys and values.
         */
        public HashMap<String, String> extraParams;

        public void setPlacementId(String placementId) { this.placementId = placementId; }
        public void setPriority(int priority) { this.priority = priority; }
        public void setWeight(int weight) { this.weight = weight; }
        public void setTimeout(int timeout) { this.timeout = timeout; }
        public void setPlatform(String platform) { this.platform = platform; }
        public void setAdType(int adType) { this.adType = adType; }
        public void setAdCacheKey(String adCacheKey) { this.adCacheKey = adCacheKey; }
        public void setAppId(String appId) { this.appId = appId; }
        public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
        public void setUnitId(String unitId) { this.unitId = unitId; }
        public void setAdCacheType(String adCacheType) { this.adCacheType = adCacheType; }
        public void setExtraData(String extraData) { this.extraData = extraData; }
        public void setShowLimit(int showLimit) { this.showLimit = showLimit; }
        public void setInterval(int interval) { this.interval = interval; }
        public void setCacheCount(int cacheCount) { this.cacheCount = cacheCount; }
        public void setStatus(int status) { this.status = status; }
        /**
         * Like the other setters, these store the caller's list or map itself, so later changes to
         * it are seen here.
         */
        public void setPreloadPlacements(List<ConfigItemExtra> list) { this.preloadPlacements = list; }
        public void setPlacementNames(Map<String, ConfigItemExtra> map) { this.placementNames = map; }
        public void setPlacementScenes(Map<String, ConfigItemExtra> map) { this.placementScenes = map; }
        public void setSceneCaches(Map<String, ConfigItemExtra> map) { this.sceneCaches = map; }
        public void setMarkList(Map<String, ConfigItemExtra> map) { this.markList = map; }
        public void setExtraParams(HashMap<String, String> extraParams) { this.extraParams = extraParams; }
    }
}
