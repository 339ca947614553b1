/*
 * Keeps per-tag config records from a SQLite store in an in-memory map and serves typed lookups
 * from them. Writes go through saveConfigsAsync, which posts the save to BackgroundHandler; the
 * save marks each written tag in pendingReload. Reads go through getConfig or findEntry, which
 * load a tag from the database when it is absent from the map or marked pending. The load runs as
 * a FutureTask on the same handler, and the reader waits for it for up to five seconds. The typed
 * getters then find an entry by key inside the record's JSON extras and return the caller's
 * default on any miss or error.
 */
package com.xiaomi.onetrack.config;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.onetrack.cache.BackgroundHandler;
import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudConfigStore {

    private static final String DEFAULT_TAG = null;
    /**
     * Returned by getLimit when the tag is empty, when no record can be loaded, or when an
     * exception is thrown.
     */
    private static final int DEFAULT_LIMIT = 100;

    private ConfigDatabaseHelper dbHelper;
    /**
     * Maps each tag to the last record loaded for it. Only loadConfig writes to this map, and
     * nothing in this class ever removes an entry.
     */
    private ConcurrentHashMap<String, DataRecord> configs = new ConcurrentHashMap<>();
    /**
     * Holds true once a save has written the tag and false once a load has read it. A tag with no
     * entry here counts as not pending.
     */
    private ConcurrentHashMap<String, Boolean> pendingReload = new ConcurrentHashMap<>();

    /**
     * The JVM initializes Holder on the first getInstance call, so the constructor, which reads
     * AppContext.getContext, runs then. AppContext.init must therefore be called before that first
     * call.
     */
    public static class Holder {
        private static final CloudConfigStore INSTANCE = new CloudConfigStore();

        private Holder() {}

        public static CloudConfigStore getInstance() {
            return INSTANCE;
        }
    }

    private CloudConfigStore() {
        Context ctx = AppContext.getContext();
        // SQLiteOpenHelper opens the database lazily, so no file access happens until the first
        // getWritableDatabase call.
        dbHelper = new ConfigDatabaseHelper(ctx);
    }

    /**
     * Get the single instance.
     *
     * @return CloudConfigStore
     */
    public static CloudConfigStore getInstance() {
        return Holder.getInstance();
    }

    // 访问私有成员的静态入口
    public static ConfigDatabaseHelper getDbHelper(CloudConfigStore store) {
        return store.dbHelper;
    }

    /**
     * Takes a raw ArrayList so that SaveConfigsTask can pass its untyped list. An element that is
     * not a DataRecord throws ClassCastException inside saveConfigs' loop; that exception is
     * caught and logged, and the whole transaction rolls back.
     */
    public static void runSaveConfigs(CloudConfigStore store, ArrayList records) {
        store.saveConfigs(records);
    }

    /**
     * Writes every record in one transaction, so either all of them are stored or none are. If any
     * record fails, setTransactionSuccessful is skipped and endTransaction rolls back every write.
     * Any pendingReload flags already set for earlier records stay true, so the next read reloads
     * those tags and gets the old rows.
     */
    private void saveConfigs(final ArrayList<DataRecord> records) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // 不管原来数据库中存不存在新配置的tag，我们都会用新的配置覆盖原来配置
            // 因此这里我们采用直接根据新配置中的tag更新原来的配置
            final String WHERE_CONFIG_TAG = StringDecoder.decode(new byte[]{}, 138);
            for (DataRecord record : records) {
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(new byte[]{}, 13), record.tag);
                values.put(StringDecoder.decode(new byte[]{}, 123), record.timestamp);
                // The extras and version columns are written only when the field is non-null. On
                // an update, a null field therefore leaves the stored value in place instead of
                // clearing it.
                if (record.extras != null) {
                    values.put(XorStringDecoder.decode(new byte[]{}, 198), record.extras.toString());
                }
                if (record.version != null) {
                    values.put(XorStringDecoder.decode(new byte[]{}, 167), record.version);
                }
                // 先按tag查询，已存在则更新，否则插入
                long queryRet = DatabaseUtils.queryNumEntries(db, StringDecoder.decode(new byte[]{}, 131), WHERE_CONFIG_TAG, new String[]{record.tag});
                if (queryRet > 0) {
                    int num = db.update(StringDecoder.decode(new byte[]{}, 154), values, WHERE_CONFIG_TAG, new String[]{record.tag});
                    Logger.debug(XorStringDecoder.decode(new byte[]{}, 232), StringDecoder.decode(new byte[]{}, 144) + num);
                } else {
                    long id = db.insert(XorStringDecoder.decode(new byte[]{}, 123), null, values);
                    Logger.debug(XorStringDecoder.decode(new byte[]{}, 219), XorStringDecoder.decode(new byte[]{}, 21) + id);
                }
                // The flag is set record by record, before the transaction is committed.
                pendingReload.put(record.tag, true );
            }
            // Reached only when every record was written. Without this call, endTransaction in the
            // finally block rolls everything back.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 146), StringDecoder.decode(new byte[]{}, 38), ex);
        } finally {
            try {
                if (db != null) {
                    // Ends the transaction, committing it or rolling it back. A failure here is
                    // logged and not rethrown, so saveConfigs never passes an exception to its
                    // caller.
                    db.endTransaction();
                }
            } catch (Exception ex) {
                Logger.error(XorStringDecoder.decode(new byte[]{}, 54), StringDecoder.decode(new byte[]{}, 204) + ex);
            }
        }
    }

    /**
     * Save the records asynchronously.
     */
    public void saveConfigsAsync(final ArrayList<DataRecord> configs) {
        // Returns at once, so the caller cannot tell whether the save succeeded.
        BackgroundHandler.post(new SaveConfigsTask(this, configs));
    }

    /**
     * Blocks the caller with get(), which has no timeout, until BackgroundHandler has run the
     * delete. DeleteConfigTask catches its own exceptions, so get() normally returns. The
     * in-memory map is not changed, so the deleted record stays there.
     */
    public void deleteConfig(final String tag) {
        DeleteConfigTask deleteConfigTask = new DeleteConfigTask(this, tag);

        FutureTask<String> futureTask = new FutureTask<>(deleteConfigTask, null);

        BackgroundHandler.post(futureTask);
        try {
            // get() will block the thread
            futureTask.get();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queries one tag on the background handler and waits for at most five seconds. A null result,
     * meaning no row, leaves both the map and the pending flag unchanged. On a timeout the
     * exception is logged; the query may still run later, but nothing reads its result.
     */
    public void loadConfig(String tag) {
        RecordQueryTask recordQueryTask = new RecordQueryTask(this, tag);
        FutureTask<DataRecord> futureTask = new FutureTask<>(recordQueryTask);
        BackgroundHandler.post(futureTask);
        try {
            DataRecord config = futureTask.get(5, TimeUnit.SECONDS);
            if (config != null) {
                configs.put(tag, config);
                pendingReload.put(tag,false);
                if (Logger.DEBUG) {
                    Logger.debug(StringDecoder.decode(new byte[]{}, 237), StringDecoder.decode(new byte[]{}, 175) + tag + XorStringDecoder.decode(new byte[]{}, 149) + config.toString());
                }
            }
        } catch (Exception ex) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 213), XorStringDecoder.decode(new byte[]{}, 148) + ex.toString());
        }
    }

    /**
     * Returns null for a null or empty tag. It reloads the tag when the tag is absent or pending,
     * then returns whatever the map holds, so a failed load can return an older record. For
     * example, after saveConfigsAsync for tag "a", the next getConfig("a") loads the row and
     * clears the flag.
     */
    public DataRecord getConfig(String tag) {
        Logger.debug(StringDecoder.decode(new byte[]{}, 95), XorStringDecoder.decode(new byte[]{}, 134) + tag);
        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        Logger.debug(XorStringDecoder.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 108) + pendingReload + StringDecoder.decode(new byte[]{}, 44) + String.valueOf(configs.get(tag)));
        try {
            if (configs.get(tag) == null || (pendingReload.containsKey(tag) && pendingReload.get(tag)) ) {
                loadConfig(tag);
            }
        } catch (Exception ex) {
            Logger.error(StringDecoder.decode(new byte[]{}, 73), StringDecoder.decode(new byte[]{}, 106) + ex.getMessage());
        }
        return configs.get(tag);
    }

    /**
     * Returns 0 when there is no record, no extras, or the key is missing, because optInt defaults
     * to 0.
     */
    public int getConfigInt(String tag) {
        DataRecord config = getConfig(tag);
        if (config != null) {
            JSONObject extras = config.extras;
            if (extras != null) {
                return extras.optInt(StringDecoder.decode(new byte[]{}, 217));
            }
        }
        return 0;
    }

    /**
     * Expects the record's extras to hold a JSON array of entry objects and returns the first
     * entry whose named field equals key. If entries at index 1 and 2 both match, only index 1 is
     * returned. It returns null for an empty tag or key, no record, no array, no match, or any
     * exception, such as an element that is not an object.
     */
    private JSONObject findEntry(String tag, String key) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(key)) {
            try {
                if (configs.get(tag) == null || (pendingReload.containsKey(tag) && pendingReload.get(tag)) ) {
                    loadConfig(tag);
                }
                DataRecord config = configs.get(tag);
                if (config != null && config.extras != null) {
                    JSONArray entries = config.extras.optJSONArray(StringDecoder.decode(new byte[]{}, 131));
                    if (entries != null) {
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject entry = entries.getJSONObject(i);
                            if (TextUtils.equals(key, entry.optString(XorStringDecoder.decode(new byte[]{}, 184)))) {
                                if (Logger.DEBUG) {
                                    Logger.debug(StringDecoder.decode(new byte[]{}, 193), XorStringDecoder.decode(new byte[]{}, 207) + (entry != null ? entry.toString() : ""));
                                }
                                return entry;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(StringDecoder.decode(new byte[]{}, 62), StringDecoder.decode(new byte[]{}, 197) + ex.toString());

            }
        }
        return null;
    }

    /**
     * Returns true only when the extras contain attrName and optBoolean reads it as true.
     * Android's org.json also reads the string "true", in any letter case, as true. Every other
     * case returns false.
     */
    public boolean isEnabled(String apiName, String attrName) {
        boolean retState;
        try {
            DataRecord config = getConfig(apiName);
            if(config != null && config.extras !=null && config.extras.has(attrName)){
                retState = config.extras.optBoolean(attrName);
                return retState;
            }
        } catch (Exception ex) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 253), XorStringDecoder.decode(new byte[]{}, 221) + ex.toString());
        }
        return false;
    }



    /**
     * Reloads only when the tag is absent from the map and ignores the pending flag, although the
     * findEntry call inside getIntConfig can still reload. A per-event entry value such as 30 is
     * returned as is. When no entry exists, or its value is -1, the record's percent is returned
     * instead. When no record loads at all, the result is 100.
     */
    public long getLimit(String tag, String eventName) {
        if (TextUtils.isEmpty(tag)) {
            return DEFAULT_LIMIT;
        }
        try {
            if (configs.get(tag) == null) {
                loadConfig(tag);
            }
            if (configs.get(tag) != null) {
                long rectify = getIntConfig(tag, eventName, XorStringDecoder.decode(new byte[]{}, 35), -1);
                if (rectify == -1) {
                    DataRecord config = configs.get(tag);
                    if (config != null) {
                        Logger.debug(XorStringDecoder.decode(new byte[]{}, 93), StringDecoder.decode(new byte[]{}, 62) + config.percent);
                        return config.percent;
                    }
                }
                Logger.debug(XorStringDecoder.decode(new byte[]{}, 68), StringDecoder.decode(new byte[]{}, 185) + rectify);
                return rectify;
            }
        } catch (Exception ex) {
            Logger.error(StringDecoder.decode(new byte[]{}, 67), XorStringDecoder.decode(new byte[]{}, 90) + ex.toString());
        }
        Logger.debug(StringDecoder.decode(new byte[]{}, 39), XorStringDecoder.decode(new byte[]{}, 214));
        return DEFAULT_LIMIT;
    }

    // 取值需在0到100之间，否则使用100
    private static int readPercentClamped(JSONObject obj) {
        int percent = 100;
        try {
            int cfg = obj.optInt(StringDecoder.decode(new byte[]{}, 13), 100);
            if (cfg >= 0 && cfg <= 100) {
                percent = cfg;
            }
        } catch (Exception ex) {
            Logger.debug(XorStringDecoder.decode(new byte[]{}, 12), StringDecoder.decode(new byte[]{}, 207) + ex.getMessage());
        }
        return percent;
    }

    /**
     * Public entry point to the private clamp.
     */
    public static int parsePercent(JSONObject obj) {
        return readPercentClamped(obj);
    }

    /**
     * getBoolean throws when attr is missing or not a boolean. The exception is caught before the
     * assignment happens, so the default is returned.
     */
    public boolean getBooleanConfig(final String tag, final String key, final String attr,
                                    final boolean defaultValue) {
        boolean retState = defaultValue;
        try {
            JSONObject jsonData = findEntry(tag, key);
            if (jsonData == null) {
                Logger.debug(XorStringDecoder.decode(new byte[]{}, 88), XorStringDecoder.decode(new byte[]{}, 134));
                return retState;
            }

            retState = jsonData.getBoolean(attr);
        } catch (Exception ex) {
            Logger.error(StringDecoder.decode(new byte[]{}, 50), StringDecoder.decode(new byte[]{}, 167) + ex.toString());
        }
        return retState;
    }

    /**
     * getInt also accepts a numeric string or a double and truncates it, so 2.9 becomes 2. A
     * missing or non-numeric attr returns the default.
     */
    public int getIntConfig(final String tag, final String key, final String attr,
                            final int defaultValue) {
        int retValue = defaultValue;
        try {
            JSONObject jsonData = findEntry(tag, key);
            if (jsonData == null) {
                Logger.debug(XorStringDecoder.decode(new byte[]{}, 21), XorStringDecoder.decode(new byte[]{}, 91));
                return retValue;
            }

            retValue = jsonData.getInt(attr);
        } catch (Exception ex) {
            Logger.error(StringDecoder.decode(new byte[]{}, 209), XorStringDecoder.decode(new byte[]{}, 95) + ex.toString());
        }
        return retValue;
    }

    /**
     * Follows the same pattern as getIntConfig, with getLong: any miss or parse error returns the
     * default.
     */
    public long getLongConfig(final String tag, final String key, final String attr, final long defaultValue) {
        long retValue = defaultValue;
        try {
            JSONObject jsonData = findEntry(tag, key);
            if (jsonData == null) {
                Logger.debug(StringDecoder.decode(new byte[]{}, 74), XorStringDecoder.decode(new byte[]{}, 93));
                return retValue;
            }

            retValue = jsonData.getLong(attr);
        } catch (Exception ex) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 80), XorStringDecoder.decode(new byte[]{}, 174) + ex.toString());
        }
        return retValue;
    }

    /**
     * getDouble also parses numeric strings such as "0.5". Any miss or parse error returns the
     * default.
     */
    public double getDoubleConfig(final String tag, final String key, final String attr,
                                  final double defaultValue) {
        double retValue = defaultValue;
        try {
            JSONObject jsonData = findEntry(tag, key);
            if (jsonData == null) {
                Logger.debug(StringDecoder.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 79));
                return retValue;
            }

            retValue = jsonData.getDouble(attr);
        } catch (Exception ex) {
            Logger.error(StringDecoder.decode(new byte[]{}, 174), XorStringDecoder.decode(new byte[]{}, 102) + ex.toString());
        }
        return retValue;
    }

    /**
     * Android's getString converts any non-null value to a string, so a number 5 returns "5". A
     * missing attr throws, and the default is returned.
     */
    public String getStringConfig(final String tag, final String key, final String attr,
                                  final String defaultValue) {
        String retValue = defaultValue;
        try {
            JSONObject jsonData = findEntry(tag, key);
            if (jsonData == null) {
                Logger.debug(XorStringDecoder.decode(new byte[]{}, 39), StringDecoder.decode(new byte[]{}, 113));
                return retValue;
            }

            retValue = jsonData.getString(attr);
        } catch (Exception ex) {
            Logger.error(StringDecoder.decode(new byte[]{}, 99), XorStringDecoder.decode(new byte[]{}, 229) + ex.toString());
        }
        return retValue;
    }

    /**
     * Returns "" when there is no record or no extras, and optString also gives "" when the key is
     * missing.
     */
    public String getConfigTag(String tag) {
        DataRecord config = getConfig(tag);
        if (config != null) {
            JSONObject extras = config.extras;
            if (extras != null) {
                return extras.optString(StringDecoder.decode(new byte[]{}, 211));
            }
        }
        return "";
    }

    /**
     * Returns "" only when no record is available.
     */
    public String getConfigVersion(String tag) {
        DataRecord config = getConfig(tag);
        if (config != null) {
            return config.version;
        }
        return "";
    }
}
