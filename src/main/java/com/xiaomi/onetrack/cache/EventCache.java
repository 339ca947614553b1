/*
 * Stores event payloads in a local SQLite table with each payload's extras encrypted, and returns
 * them in size-limited batches for upload. A single lazily created instance owns the
 * DatabaseHelper. Its insert and deleteEvents methods both lock on that helper object, while
 * queryEvents reads without the lock. A caller reads a batch with queryEvents and then passes that
 * batch's id list to deleteEvents. Both insert and deleteEvents update the shared cache-empty flag
 * in OneTrackConfig.
 */
package com.xiaomi.onetrack.cache;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.crypto.Codec;
import com.xiaomi.onetrack.crypto.CryptoUtils;
import com.xiaomi.onetrack.crypto.Digests;
import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.event.EventPayload;
import com.xiaomi.onetrack.util.AppInfo;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCache {

    private static BroadcastReceiver receiver = new EventReceiver();

    private static final String TAG = XorStringDecoder.decode(new byte[]{}, 61);

    private static final boolean DEBUG_ENABLED = false;
    private static final int MAX_CACHE_SIZE = 300;
    /**
     * Limit on the encrypted extras: 200 * 1024 = 204800 bytes. An event whose ciphertext is
     * larger is logged and dropped, not stored.
     */
    private static final int MAX_BLOB_SIZE = 200 * 1024;
    /**
     * Batch limit of 300 * 1024 = 307200 characters of decrypted JSON. The check runs after a row
     * is added, so a batch can pass this limit by up to one row.
     */
    private static final int MAX_BATCH_CHARS = 300 * 1024;
    private static final int EXPIRE_DAYS = 7;

    private static final String DB_KEY = StringDecoder.decryptString(new byte[]{}, 135);
    /**
     * Volatile so the double-checked locking in init publishes a fully constructed instance to
     * other threads.
     */
    private static volatile EventCache sInstance;
    private DatabaseHelper dbHelper;

    /**
     * Registers the shared static receiver for two actions on the given context.
     */
    private static void registerReceiver(Context appContext) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decryptString(new byte[]{}, 20));
        filter.addAction(StringDecoder.decryptString(new byte[]{}, 244));
        appContext.registerReceiver(receiver, filter);
    }

    /**
     * Clears every row of the table. Any failure is only printed, so the caller carries on either
     * way.
     */
    private void deleteAll() {
        try {
            dbHelper.getWritableDatabase().delete(XorStringDecoder.decode(new byte[]{}, 21), null, null);
            Logger.debug(XorStringDecoder.decode(new byte[]{}, 161), StringDecoder.decryptString(new byte[]{}, 77));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows with DatabaseUtils.queryNumEntries, which opens a readable database on each
     * call.
     */
    public long getCount() {
        return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), XorStringDecoder.decode(new byte[]{}, 6));
    }

    /**
     * Each construction also posts one expired-event cleanup pass to the background handler.
     */
    private EventCache() {
        Context appContext = AppContext.getContext();
        dbHelper = new DatabaseHelper(appContext);
        scheduleCleanup(); // 初始化调度
    }

    public static DatabaseHelper getDbHelper(EventCache eventCache) {
        return eventCache.dbHelper;
    }

    /**
     * If no instance exists yet, this falls back to init with the application context, which also
     * registers the receiver.
     */
    public static EventCache getInstance() {
        if (sInstance == null) {
            EventCache.init(AppContext.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Locks on dbHelper so a write cannot interleave with deleteEvents. An invalid payload is
     * logged and skipped before the database is touched.
     */
    private void insert(EventPayload payload) {
        synchronized (dbHelper) {
            if (!payload.isValid()) {
                Logger.warn(XorStringDecoder.decode(new byte[]{}, 69), StringDecoder.decryptString(new byte[]{}, 26) + payload.getEventTag());
                return;
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(XorStringDecoder.decode(new byte[]{}, 158), payload.getEventName());
            values.put(XorStringDecoder.decode(new byte[]{}, 202), payload.getEventId());
            values.put(XorStringDecoder.decode(new byte[]{}, 98), payload.getEventTag());
            values.put(XorStringDecoder.decode(new byte[]{}, 253), payload.getPriority());
            // The stored timestamp is the insertion time, not any time carried in the payload.
            values.put(XorStringDecoder.decode(new byte[]{}, 50), System.currentTimeMillis());

            byte[] encrypted = encrypt(payload.getExtras().toString());
            // Example: a 210000-byte ciphertext exceeds 204800, so nothing is inserted and the
            // last-event time and cache flag stay unchanged.
            if (encrypted.length > MAX_BLOB_SIZE) {
                Logger.error(XorStringDecoder.decode(new byte[]{}, 224), StringDecoder.decryptString(new byte[]{}, 42));
                return;
            }

            values.put(XorStringDecoder.decode(new byte[]{}, 181), encrypted);
            long rowId = db.insert(StringDecoder.decryptString(new byte[]{}, 123), null, values);
            Logger.debug(StringDecoder.decryptString(new byte[]{}, 241), XorStringDecoder.decode(new byte[]{}, 6) + rowId);

            // SQLiteDatabase.insert returns -1 on failure, so only a stored row updates the
            // last-event time and clears the empty flag.
            if (rowId != -1) {
                // getCount runs an extra query, so it is called only when debug logging is on.
                if (Logger.debugEnabled) {
                    Logger.debug(XorStringDecoder.decode(new byte[]{}, 219), StringDecoder.decryptString(new byte[]{}, 148) + getCount());
                }
                long eventTS = System.currentTimeMillis();
                // Only payloads with one specific tag move the last-event time forward.
                if (XorStringDecoder.decode(new byte[]{}, 3).equals(payload.getEventTag())) {
                    AppInfo.setLastEventTime(eventTS);
                }
                OneTrackConfig.setCacheEmpty(false);
            }
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from both constructing one.
     */
    public static void init(Context appContext) {
        if (sInstance == null) {
            synchronized (EventCache.class) {
                if (sInstance == null) {
                    sInstance = new EventCache();
                }
            }
        }
        // This runs on every init call, not only the call that created the instance.
        EventCache.registerReceiver(appContext);
    }

    public static void saveEvent(EventCache eventCache, EventPayload payload) {
        eventCache.insert(payload);
    }

    /**
     * The lock only guards the post. The payload is handled later on the background handler's
     * thread.
     */
    public synchronized void enqueue(EventPayload payload) {
        BackgroundHandler.post(new EventUploadTask(this, payload));
    }

    /**
     * Returns null when the first row's priority exceeds maxPriorityLevel, when no row parses, or
     * on any error. Example: maxPriorityLevel 1 and a first row of priority 2 returns null at
     * once. Otherwise it returns the parsed objects, their ids and a last-batch flag.
     */
    public CacheItem queryEvents(int maxPriorityLevel) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(StringDecoder.decryptString(new byte[]{}, 148), null, null, null, null, null, XorStringDecoder.decode(new byte[]{}, 228));
            int idIdx = cursor.getColumnIndex(XorStringDecoder.decode(new byte[]{}, 151));
            int nameIdx = cursor.getColumnIndex(StringDecoder.decryptString(new byte[]{}, 156));
            cursor.getColumnIndex(StringDecoder.decryptString(new byte[]{}, 74));
            cursor.getColumnIndex(StringDecoder.decryptString(new byte[]{}, 232));
            int priorityIdx = cursor.getColumnIndex(XorStringDecoder.decode(new byte[]{}, 162));
            int dataIdx = cursor.getColumnIndex(StringDecoder.decryptString(new byte[]{}, 220));
            int flagIdx = cursor.getColumnIndex(StringDecoder.decryptString(new byte[]{}, 150));

            JSONArray jsonArray = new JSONArray();
            ArrayList<Long> idList = new ArrayList<>();
            int totalSize = 0;
            boolean isFirstRow = true;
            int count = 0;

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIdx);
                cursor.getLong(flagIdx);
                cursor.getString(nameIdx);
                byte[] encryptedData = cursor.getBlob(dataIdx);

                // A missing blob, or a blob that decrypt turns into null, is left to the parse
                // step below, whose catch skips that row.
                String decryptedData = encryptedData != null ? decrypt(encryptedData) : null;
                // Priority is gated only on the first row, so later rows are added whatever their
                // priority.
                if (isFirstRow) {
                    int priority = cursor.getInt(priorityIdx);
                    if (priority > maxPriorityLevel) {
                        Logger.debug(XorStringDecoder.decode(new byte[]{}, 172),
                                StringDecoder.decryptString(new byte[]{}, 154) + maxPriorityLevel + XorStringDecoder.decode(new byte[]{}, 28) + priority);
                        return null;
                    } else {
                        isFirstRow = false;
                    }
                }

                // a row that does not decrypt or parse is skipped, so it does not stop the rows after it
                try {
                    JSONObject jsonObject = new JSONObject(decryptedData);
                    jsonArray.put(jsonObject);
                    idList.add(id);
                    ++count;
                    // The running size counts decrypted characters, not stored bytes. Skipped rows
                    // add nothing to it.
                    totalSize += decryptedData.length();
                } catch (Exception e) {
                    Logger.error(StringDecoder.decryptString(new byte[]{}, 160), StringDecoder.decryptString(new byte[]{}, 24), e);
                }

                // Example: rows of 100000 characters give totals of 100000, 200000 and 300000, and
                // the fourth row brings it to 400000, which triggers the break. The batch then
                // holds four rows.
                if (totalSize >= MAX_BATCH_CHARS) {
                    Logger.debug(StringDecoder.decryptString(new byte[]{}, 152), XorStringDecoder.decode(new byte[]{}, 133) + totalSize);
                    break;
                }
            }

            if (idList.size() > 0) {
                // If the loop ran out of rows, the cursor is after the last row. After a break it
                // still points at the row that crossed the limit, and that row's priority is
                // compared.
                boolean isLastBatch = cursor.isAfterLast() || cursor.getInt(priorityIdx) > maxPriorityLevel;
                if (cursor.isAfterLast()) {
                    Logger.debug(StringDecoder.decryptString(new byte[]{}, 147), XorStringDecoder.decode(new byte[]{}, 190));
                }
                return new CacheItem(jsonArray, count, idList, isLastBatch);
            } else {
                return null;
            }
        } catch (SQLiteBlobTooBigException e) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 26), StringDecoder.decryptString(new byte[]{}, 248), e);
            deleteAll();
        } catch (Exception e) {
            Logger.debug(XorStringDecoder.decode(new byte[]{}, 13), "", e);
        } finally {
            // Runs on every exit path, including the early null return inside the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Posts a cleaner task that holds this instance.
     */
    public void scheduleCleanup() {
        BackgroundHandler.post(new ExpiredEventCleaner(this));
    }

    /**
     * Builds one WHERE clause listing all ids and deletes them in a single statement under the
     * same lock as insert. Returns the number of rows deleted, or 0 for a null or empty list or on
     * error.
     */
    public int deleteEvents(ArrayList<Long> idList) {
        synchronized (dbHelper) {
            if (idList == null || idList.size() == 0) {
                return 0;
            }

            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // This is only a sizing hint: 16 plus the first id's digits plus one per id. For
                // three ids with the first being 1234, that gives 16 + 5 * 3 = 31. The builder
                // still grows if longer ids follow.
                int initialCapacity = 16 + (Long.toString(idList.get(0)).length() + 1) * idList.size();
                StringBuilder builder = new StringBuilder(initialCapacity);
                builder.append(StringDecoder.decryptString(new byte[]{}, 43));
                builder.append(StringDecoder.decryptString(new byte[]{}, 90));
                builder.append(idList.get(0));
                int size = idList.size();

                // Starts at 1 because the first id was appended before the loop, so each separator
                // goes between two ids.
                for (int i = 1; i < size; i++) {
                    builder.append(XorStringDecoder.decode(new byte[]{}, 21));
                    builder.append(idList.get(i));
                }

                builder.append(XorStringDecoder.decode(new byte[]{}, 121));
                int deletedCount = db.delete(StringDecoder.decryptString(new byte[]{}, 109), builder.toString(), null);
                Logger.debug(StringDecoder.decryptString(new byte[]{}, 49), XorStringDecoder.decode(new byte[]{}, 104) + deletedCount);

                // Recounts after the delete and marks the cache empty exactly when no rows remain.
                long remainingCount = EventCache.getInstance().getCount();
                OneTrackConfig.setCacheEmpty(remainingCount == 0);
                Logger.debug(StringDecoder.decryptString(new byte[]{}, 86), XorStringDecoder.decode(new byte[]{}, 122) + remainingCount);
                return deletedCount;
            } catch (Exception e) {
                Logger.error(XorStringDecoder.decode(new byte[]{}, 61), StringDecoder.decryptString(new byte[]{}, 123) + e);
                return 0;
            }
        }
    }

    /**
     * The key is the hex form of Codec.getRandomKey(), used as bytes. decrypt derives it the same
     * way, so a row reads back only while that call yields the same key as at insert time.
     */
    public static byte[] encrypt(String data) {
        String hexKey = Digests.toHexString(Codec.getRandomKey(), true);
        return CryptoUtils.encrypt(data.getBytes(), hexKey.getBytes());
    }

    public static String decrypt(byte[] data) {
        String hexKey = Digests.toHexString(Codec.getRandomKey(), true);
        byte[] plain = CryptoUtils.decrypt(data, hexKey.getBytes());
        // A null result from CryptoUtils.decrypt passes through as null rather than an empty
        // string.
        return plain == null ? null : new String(plain);
    }

    /**
     * Opens the event database at version 1 with no cursor factory. A single SQL statement creates
     * the schema, and version changes run no migration.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String TABLE_NAME = null;
        public static final String COLUMN_ID = null;
        public static final String COLUMN_EXTRA = null;
        public static final String COLUMN_DATA = null;
        public static final String COLUMN_NAME = null;
        public static final String COLUMN_TYPE = null;
        public static final String COLUMN_SIZE = null;
        public static final String COLUMN_FLAG = null;
        public static final String COLUMN_TIMESTAMP = null;
        public static final String COLUMN_STATE = null;
        private static final int DB_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, XorStringDecoder.decode(new byte[]{}, 66), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet.
            db.execSQL(XorStringDecoder.decode(new byte[]{}, 20));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
