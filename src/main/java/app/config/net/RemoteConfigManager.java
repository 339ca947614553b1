/*
 * Keeps three in-memory maps of configuration and queued event records and mirrors each one to
 * key-value storage as a JSON string. Each map's load method merges the stored JSON back into
 * memory, and its save method writes the whole map out again. Pending event records are kept by a
 * time-suffixed id and later handed to the report queue's database, which also clears them. The
 * class also builds and sends analytics events, gzips and gunzips byte arrays, reads a
 * device-specific asset, and exposes stored settings with fixed defaults.
 */
package app.config.net;

import app.assets.secure.MmkvStore;
import app.assets.secure.AssetChecker;
import app.assets.secure.AssetReader;
import app.assets.secure.LogUtil;
import app.assets.secure.TimeSync;
import app.assets.secure.DigestUtils;
import app.assets.secure.StringCipher;
import app.telemetry.AppContext;
import app.telemetry.EventTracker;
import app.info.json.EventReporter;
import app.info.json.RemoteConfig;
import app.strings.StringConstants;
import app.counter.SharedCounter;
import app.report.upload.ReportQueue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.deviceinfo.DeviceInfo;
import com.umeng.commonsdk.UMConfigure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

import static app.strings.xor.StringDecoder.decryptString;
import static app.strings.xor.XorStringDecoder.decode;

public class RemoteConfigManager {
    /**
     * Local configuration filled by loadConfigCache and applyConfigJson; values keep the types the
     * JSON parser produced, such as nested JSONObject or JSONArray.
     */
    public HashMap<String,Object> configMap = new HashMap<>();
    /**
     * Remote configuration; updateRemoteConfig replaces it wholesale, while loadRemoteConfig only
     * merges stored keys into it.
     */
    public HashMap<String,Object> remoteConfig = new HashMap<>();
    /**
     * Event parameter maps keyed by event id plus a millisecond timestamp; the whole map is
     * serialized on every recordEvent call.
     */
    public HashMap<String, Map<String,Object>> pendingRecords= new HashMap<>();

    public static RemoteConfigManager instance;

    public RemoteConfigManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * Decompresses a gzip byte array in 1024-byte chunks into an in-memory buffer. On failure it
     * logs the error, closes whichever streams were opened and returns null, because the result
     * array is set only after the read loop finishes. Non-gzip input is one such case.
     */
    public static byte[] gunzip(byte[] data) {
        ByteArrayInputStream bis = null;
        GZIPInputStream gis = null;
        ByteArrayOutputStream bos = null;
        byte[] uncompressed = null;

        try {
            bis = new ByteArrayInputStream(data);
            gis = new GZIPInputStream(bis);

            byte[] buffer = new byte[1024];
            int bytesRead;
            bos = new ByteArrayOutputStream();

            while ((bytesRead = gis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }

            uncompressed = bos.toByteArray();
            bos.flush();
        } catch (Throwable e) {
            // If logging the error itself throws, the streams are still closed and that logging
            // error is rethrown instead of returning.
            try {
                e.printStackTrace();
                LogUtil.logNotice(decryptString(new byte[] {}, 226), decode(new byte[] {}, 189) + e);
            } catch (Throwable logError) {
                try {
                    if (bos != null)
                        bos.close();
                    if (gis != null)
                        gis.close();
                    if (bis != null)
                        bis.close();
                } catch (Throwable closeError) {
                    closeError.printStackTrace();
                    LogUtil.logNotice(decode(new byte[] {}, 181), decode(new byte[] {}, 237) + closeError);
                }
                throw logError;
            }
            try {
                if (bos != null)
                    bos.close();
                if (gis != null)
                    gis.close();
                if (bis != null)
                    bis.close();
            } catch (Throwable closeError) {
                closeError.printStackTrace();
                LogUtil.logNotice(decryptString(new byte[] {}, 206), decode(new byte[] {}, 149) + closeError);
            }
            return uncompressed;
        }

        // On the success path all three streams were created, so they are closed without null
        // checks.
        try {
            bos.close();
            gis.close();
            bis.close();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logNotice(decode(new byte[] {}, 82), decode(new byte[] {}, 51) + e);
        }

        return uncompressed;
    }

    /**
     * Synchronized so that concurrent calls on this instance cannot both read the same old count.
     * A missing key starts at 0, so a delta of 2 on an unset key stores and returns 2, and a
     * stored 3 plus delta 2 gives 5. Sums past the int range wrap around.
     */
    public synchronized int incrementCounter(String key, int delta) {
        int currentCount = MmkvStore.getInt(key, 0);
        int newCount = currentCount + delta;
        MmkvStore.putInt(key, newCount);
        return newCount;
    }

    /**
     * A null or empty map is ignored, so the current remote config is kept. Otherwise its contents
     * are replaced by the new data and persisted at once.
     */
    public void updateRemoteConfig(Map<String,Object> data){
        try {
        if (data != null && data.size()>0){
            LogUtil.logInfo(decryptString(new byte[] {}, 242),decode(new byte[] {}, 240) + data);
            if (remoteConfig != null){
                remoteConfig.clear();
                remoteConfig.putAll(data);
                saveRemoteConfig();
            }

        }
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.logInfo(decryptString(new byte[] {}, 208), decryptString(new byte[] {}, 44) + e);
        }
    }

    /**
     * Reads the cached JSON and merges its keys into configMap without clearing it, so keys
     * already in memory survive unless the cache overwrites them. A missing cache returns early,
     * and a parse error is logged with the map left as it was.
     */
    public void loadConfigCache() {
        try {
            String json = MmkvStore.getString(decryptString(new byte[] {}, 4), "");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            LogUtil.logInfo(decryptString(new byte[] {}, 34),
                    decode(new byte[] {}, 57) + json);
            JSONObject jsonObject = new JSONObject(json);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jsonObject.get(key);
                configMap.put(key, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logInfo(decode(new byte[] {}, 148),
                    decode(new byte[] {}, 199) + e);
        }
    }

    /**
     * Merges the given JSON into configMap, persists the result and then calls RemoteConfig's
     * loadConfig. An empty string skips the merge but still saves and reloads. A parse error skips
     * both the save and the reload.
     */
    public void applyConfigJson(String json) {
        LogUtil.logInfo(decryptString(new byte[] {}, 95),
                decode(new byte[] {}, 17) + json);
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = jsonObject.get(key);
                    configMap.put(key, value);
                    LogUtil.logInfo(decode(new byte[] {}, 255),
                            decode(new byte[] {}, 101) + key + decode(new byte[] {}, 54) + value);
                }
            }
            saveConfigCache();
            RemoteConfig.getInstance().loadConfig();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logInfo(decryptString(new byte[] {}, 187),
                    decode(new byte[] {}, 217) + e);
        }

    }

      /**
       * Compresses the string's bytes in the platform default charset. The output buffer is sized
       * to the input length only as a starting capacity. Returns null if an IOException occurs,
       * and a null string throws before the try.
       */
      public byte[] gzip(String str) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(str.getBytes().length);
        byte[] gzipBytes = null;
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(str.getBytes());
            gzip.close();
            gzipBytes = bos.toByteArray();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return gzipBytes;
    }

    public void saveInt(String key, int count) {
        MmkvStore.putInt(key, count);
    }


    /**
     * Falls back to a fixed constant whenever no app key has been stored or it is empty.
     */
    public String getStoredAppKey() {
        String appKey = MmkvStore.getString(decode(new byte[] {}, 191), "");
        if (TextUtils.isEmpty(appKey)) {
            return StringConstants.decodedString;
        } else {
            return appKey;
        }
    }

    /**
     * The asset file name is a hash of the device's unique id, so each device looks for its own
     * file. The asset is gunzipped and decrypted with the given key. A missing asset leaves the
     * result at the empty string, as does any exception, such as new String on a null gunzip
     * result.
     */
    public String decryptAssetValue(String key) {
        String assetName = DigestUtils.hashString(DeviceInfo.getUniqueDeviceId());

        String value = "";

        try {
            byte[] assetBytes = readAsset(assetName, AppContext.getInstance().getContext());
            if (assetBytes != null) {
                byte[] jsonBytes = gunzip(assetBytes);
                String jsonStr = new String(jsonBytes);
                value = StringCipher.decrypt(jsonStr, key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logInfo(decode(new byte[] {}, 49),
                    decryptString(new byte[] {}, 189) + e);
        }
        return value;
    }

    /**
     * The record id is the event id plus the current milliseconds, so event "open" at time 1234
     * becomes "open1234". Two calls for one event in the same millisecond therefore overwrite each
     * other. Empty or null params are not recorded, but the call is still logged.
     */
    public void recordEvent(String eventId,Map<String,Object> params){
        try {
            if (params != null && params.size()>0 && pendingRecords != null ) {
                long time = System.currentTimeMillis();
                String recordId = eventId  + time;
                pendingRecords.put(recordId, params);
                // The full pending map, not just the new entry, is written back to storage, so
                // storage always mirrors memory after a successful call.
                JSONObject jsonObject= new JSONObject(pendingRecords);
                MmkvStore.putString(decode(new byte[] {}, 210), jsonObject.toString());
            }
            LogUtil.logInfo(decryptString(new byte[] {}, 234),
                    decryptString(new byte[] {}, 241) + eventId);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    /**
     * Returns null when the asset does not exist or reading it throws an IOException.
     */
    public byte[] readAsset(String assetName, Context context) {
        byte[] buffer = null;
        boolean exists = AssetChecker.assetExists(assetName, context);

        if (exists) {

            try {
                buffer = AssetReader.readBytes(assetName, context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    /**
     * Restores stored pending records into memory, merging them with any already present. A stored
     * value that is not a JSON object becomes an empty map through parseJsonToMap rather than
     * aborting the loop.
     */
    public void loadPendingRecords(){
        try {
            String json = MmkvStore.getString(decode(new byte[] {}, 16), "");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            LogUtil.logInfo(decryptString(new byte[] {}, 194),
                    decode(new byte[] {}, 205) + json);
            JSONObject jsonObject = new JSONObject(json);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jsonObject.get(key);
                HashMap<String, Object> record = parseJsonToMap(value.toString());
                if (pendingRecords != null)
                    pendingRecords.put(key,record);
            }
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.logInfo(decode(new byte[] {}, 39),
                    decode(new byte[] {}, 22) + e);
        }
    }

    /**
     * Maps a known event id to a display name through the if-else chain. Unknown ids keep an empty
     * name and are sent as-is with their params. A null eventId or values map throws.
     */
    public void reportEvent(String eventId, HashMap<String, String> values) {
        HashMap<String,Object> params= new HashMap();
        String eventName = "";
        if (eventId.equals(decode(new byte[] {}, 204))) {
            eventName = decode(new byte[] {}, 182);
        } else if (eventId.equals(decryptString(new byte[] {}, 141))) {
            eventName = decryptString(new byte[] {}, 56);
        } else if (eventId.equals(decryptString(new byte[] {}, 146))) {
            eventName = decryptString(new byte[] {}, 36);
        } else if (eventId.equals(decode(new byte[] {}, 41))) {
            eventName = decode(new byte[] {}, 187);
        } else if (eventId.equals(decode(new byte[] {}, 37))) {
            eventName = decode(new byte[] {}, 204);
        } else if (eventId.equals(decryptString(new byte[] {}, 40))) {
            eventName = decode(new byte[] {}, 33);
        }
        // One marker key is dropped from params. Keys containing a given substring have non-empty
        // values parsed as integers, so "12" becomes 12 while "abc" stays a string.
        for (String key : values.keySet()) {
            if (decode(new byte[] {}, 138).equals(key)) {
                continue;
            }
            String value = values.get(key);
            if (key.contains(decode(new byte[] {}, 20)) && !TextUtils.isEmpty(value)) {
                try {
                    Integer number = Integer.valueOf(value);
                    params.put(key,number);
                } catch (Exception e) {
                    params.put(key,value);
                }
            } else {
                params.put(key,value);
            }
        }
        if (eventName.length() > 0) {
            // For three specific ids an extra event is sent first, with a name built from a
            // prefix, one value and the display name.
            if (eventId.equals(decryptString(new byte[] {}, 64)) || eventId.equals(decode(new byte[] {}, 191)) ||
                    eventId.equals(decode(new byte[] {}, 19))) {

                EventReporter.getInstance().trackEvent(decryptString(new byte[] {}, 107) +
                        values.get(decode(new byte[] {}, 19)) + decryptString(new byte[] {}, 137) + eventName,params);
            }
            // The label comes from values, but display names containing a given substring use a
            // fixed label. The final name joins a prefix, another value, the label and the display
            // name.
            String label = values.get(decryptString(new byte[] {}, 38));
            if (eventName.contains(decode(new byte[] {}, 164))) {
                label = decode(new byte[] {}, 181);
            }
            eventName = decode(new byte[] {}, 77) +
                    values.get(decryptString(new byte[] {}, 173)) +
                    decryptString(new byte[] {}, 53) + label + decode(new byte[] {}, 158) + eventName;
            EventReporter.getInstance().trackEvent(eventName,params);
        } else {
            EventReporter.getInstance().trackEvent(eventId,params);
        }

    }

    /**
     * An empty or null map is not written, so clearing remoteConfig alone leaves the previously
     * stored copy intact.
     */
    public void saveRemoteConfig() {
        if (remoteConfig != null && remoteConfig.size() > 0) {
            JSONObject jsonObject = new JSONObject(remoteConfig);
            MmkvStore.putString(decryptString(new byte[] {}, 162), jsonObject.toString());
        }

    }

    public String getStoredName() {
        return MmkvStore.getString(decryptString(new byte[] {}, 56), "");
    }

    /**
     * Returns false when there is no connectivity service or no active network. Any exception,
     * however, makes it return true.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(decryptString(new byte[] {}, 37));
            if (cm == null)
                return false;

            // noinspection deprecation
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.logNotice(decode(new byte[] {}, 226),
                    decode(new byte[] {}, 107) + e);
        }
        return true;
    }


    /**
     * When no value is stored, it computes one with DeviceInfo.encryptWithKey from two fixed
     * strings on every call and does not save it.
     */
    public String getStoredSeed() {
        String secureId = MmkvStore.getString(decryptString(new byte[] {}, 105), "");
        if (TextUtils.isEmpty(secureId)) {
            return DeviceInfo.encryptWithKey(decode(new byte[] {}, 189), decryptString(new byte[] {}, 2));
        } else {
            return secureId;
        }

    }

    /**
     * Defaults to false when the flag has never been stored.
     */
    public boolean isReportEnabled() {
        return MmkvStore.getBoolean(decryptString(new byte[] {}, 107), false);
    }


    /**
     * Writes the current time into the shared counter singleton, where other code can read it.
     */
    public void markLaunchTime() {
        SharedCounter.getInstance().launchTimeMillis = System.currentTimeMillis();
    }


    /**
     * Idle time is now minus the reporter's last active time, truncated to int and clamped at 0 so
     * clock skew cannot give a negative value. A seconds argument of 0 means the elapsed whole
     * seconds since the first tracked event are used instead.
     */
    public HashMap<String, Object> buildReportParams(String eventName,int seconds) {
        HashMap<String, Object> params=new HashMap<>();

        int idleTime = (int) (TimeSync.getInstance().now().getTime() - EventReporter.getInstance().lastActiveTime);
        if (idleTime < 0) {
            idleTime = 0;
        }
        params.put(decryptString(new byte[] {}, 7), idleTime);
         if (seconds == 0) {
            seconds = (int) ((TimeSync.getInstance().now().getTime() - EventTracker.getFirstEventTime()) / 1000);
        }

        // Durations above 40 are capped. For 55, two keys get 40 and a third marker entry is
        // added. For 25, two differently named keys get 25 and no marker is written.
        if (seconds > 40) {
            params.put(decode(new byte[] {}, 36), 40);
            params.put(decode(new byte[] {}, 77), 40);
            params.put(decode(new byte[] {}, 4), decode(new byte[] {}, 164));
        } else {
            params.put(decryptString(new byte[] {}, 244), seconds);
            params.put(decode(new byte[] {}, 183), seconds);
        }
        return params;
    }



    /**
     * Defaults to 1 when no mode has been stored.
     */
    public int getReportMode() {
        return MmkvStore.getInt(decryptString(new byte[] {}, 99), 1);
    }

    /**
     * Moves every stored pending record into the report queue's database, keyed by String.valueOf
     * of one record field, which is "null" if that field is absent. Storage and the in-memory map
     * are cleared only after the loop finishes. An exception midway leaves the stored string in
     * place, including the records already handed over.
     */
    public void flushPendingRecords(){
        try {
            String json = MmkvStore.getString(decryptString(new byte[] {}, 59), "");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jsonObject.get(key);
                HashMap<String, Object> record = parseJsonToMap(value.toString());
                ReportQueue.getInstance().saveToDb(String.valueOf(record.get(decryptString(new byte[] {}, 117))),new JSONObject(record).toString());
            }
            MmkvStore.putString(decode(new byte[] {}, 228), "");
            if (pendingRecords != null)
                pendingRecords.clear();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Converts one JSON object string into a flat map of its top-level keys. A parse failure is
     * caught and yields an empty map, never null.
     */
    public final HashMap<String,Object> parseJsonToMap(String jsonString){
        HashMap<String,Object> map = new HashMap<>();
        try {
            JSONObject jsonObject= new JSONObject(jsonString);
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
                String key = (String) iterator.next();
                Object value = jsonObject.get(key);
                map.put(key,value);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Defaults to 60 when nothing is stored.
     */
    public int getCacheTimeout() {
        return MmkvStore.getInt(decryptString(new byte[] {}, 143), 60);
    }

    /**
     * Defaults to 30 when nothing is stored.
     */
    public int getUploadInterval() {
        return MmkvStore.getInt(decode(new byte[] {}, 31), 30);
    }

    /**
     * Uses the stored id when present. Otherwise it asks UMConfigure for one and stores a
     * non-empty result, so an empty answer is retried on the next call. Returns the empty string
     * rather than null when no id is available.
     */
    public String getUmengDeviceId(Context context) {
        String deviceId = MmkvStore.getString(decode(new byte[] {}, 221), "");
        try {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UMConfigure.getUmengZID(context);
                if (!TextUtils.isEmpty(deviceId)) {
                    MmkvStore.putString(decryptString(new byte[] {}, 44), deviceId);
                } else {
                    deviceId = "";
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Like saveRemoteConfig, an empty map is not written, so the stored cache keeps its last
     * non-empty contents.
     */
    public void saveConfigCache() {
        if (configMap != null && configMap.size() > 0) {
            JSONObject jsonObject = new JSONObject(configMap);
            MmkvStore.putString(decode(new byte[] {}, 17), jsonObject.toString());
        }
    }

    /**
     * Merges stored keys into remoteConfig without clearing it, unlike updateRemoteConfig. A
     * missing entry returns early, and a parse error is logged.
     */
    public void loadRemoteConfig() {
        try {
            String jsonConfig = MmkvStore.getString(decode(new byte[] {}, 51), "");
            if (TextUtils.isEmpty(jsonConfig)) {
                return;
            }
            LogUtil.logInfo(decryptString(new byte[] {}, 177),
                    decryptString(new byte[] {}, 92) + jsonConfig);
            JSONObject jsonObject = new JSONObject(jsonConfig);
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                Object value = jsonObject.get(key);
                remoteConfig.put(key, value);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logInfo(decode(new byte[] {}, 57),
                    decryptString(new byte[] {}, 133) + e);
        }
    }



}
