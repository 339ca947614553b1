/*
 * Stores event records in a local SQLite database behind one lazily created, process-wide
 * instance, and hands them back in bounded batches. Writes come in through submit, which posts an
 * insert task to BackgroundHandler, while queryBatch, markFailed, deleteByIds and trimOldRecords
 * act on the table directly. Every method that reads or changes rows, except getCount and
 * clearTable, synchronizes on the shared DatabaseHelper, so those run one at a time; clearTable
 * runs only from queryBatch, under that lock. Each record carries a retry level, and
 * isWithinWindow uses it and the record's timestamp to decide whether queryBatch returns the row
 * now.
 */
package com.xiaomi.onetrack.database;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.scheduler.EventBatch;
import com.xiaomi.onetrack.database.worker.BackgroundHandler;
import com.xiaomi.onetrack.database.model.EventRecord;
import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.event.EventPayload;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

public class EventDatabase {
    private static final String LOG_TAG = null;

    private static final String DATABASE_TAG = null;
    private static final int MAX_DB_SIZE = 200 * 1024;
    /**
     * Retry level at which queryBatch stops returning a record; trimOldRecords also binds it as
     * its query argument.
     */
    private static final int MAX_LEVEL = 4;
    /**
     * Upper bound on the number of records in one queryBatch result.
     */
    private static final int BATCH_SIZE = 100;
    private static final int MAX_RETRY_COUNT = 7;
    private static final int MAX_AGE = 5 * 60;
    /**
     * Also the lock object for all row operations, so code that gets it through getHelper and
     * synchronizes on it shares that lock.
     */
    private final DatabaseHelper dbHelper;
    /**
     * volatile so that, once one thread assigns it in init, the double-checked test in other
     * threads sees a fully built instance.
     */
    private static volatile EventDatabase instance;

    /**
     * Creating the instance also queues an ExpiredDataCleaner on BackgroundHandler, so that task
     * may run before or after the caller gets the instance back.
     */
    private EventDatabase() {
        Context context = AppContext.getContext();
        this.dbHelper = new DatabaseHelper(context);
        scheduleInit();
    }

    /**
     * Static entry point to the private insert, with the target instance passed in; returns the
     * new row id or -1.
     */
    public static long insertRecord(EventDatabase database, EventRecord record) {
        return database.insert(record);
    }

    public static DatabaseHelper getHelper(EventDatabase database) {
        return database.dbHelper;
    }

    /**
     * A null where clause matches every row, so this wipes the table. Failures are printed and
     * swallowed, so callers cannot tell whether the wipe happened. Only queryBatch calls it, while
     * already holding the dbHelper lock.
     */
    private void clearTable() {
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();

            final String TABLE_EVENT = XorStringDecoder.decode(new byte[]{}, 134);
            db.delete(TABLE_EVENT, null, null);
            Logger.i(XorStringDecoder.decode(new byte[]{}, 201), StringDecoder.decryptString(new byte[]{}, 6));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting keeps the cleanup off the calling thread; the constructor calls this once for the
     * single instance.
     */
    public void scheduleInit() {
        BackgroundHandler.post(new ExpiredDataCleaner(this));
    }

    public void trimOldRecords() {

        // The query only shows whether any row matches the where clause bound to MAX_LEVEL; the
        // delete then reuses the same clause and argument, and no delete is issued when nothing
        // matches.
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                final String TABLE_EVENT = StringDecoder.decryptString(new byte[]{}, 176);
                String where = XorStringDecoder.decode(new byte[]{}, 114);
                // Long.toString turns MAX_LEVEL into the string 4, the form that selection
                // arguments need.
                String[] whereArgs = {Long.toString(MAX_LEVEL)};
                cursor = db.query(TABLE_EVENT, new String[]{}, where, whereArgs, null, null, StringDecoder.decryptString(new byte[]{}, 219));
                if (cursor.getCount() != 0) {
                    int deletedRows = db.delete(XorStringDecoder.decode(new byte[]{}, 15), where, whereArgs);
                    Logger.i(XorStringDecoder.decode(new byte[]{37, 65, 12, 99, 13, 100, 16, 127, 13, 64, 33, 79, 46, 73, 44, 94}, 100), XorStringDecoder.decode(new byte[]{}, 203) + deletedRows);
                }
                if (Logger.DEBUG) {
                    Logger.i(XorStringDecoder.decode(new byte[]{}, 185), StringDecoder.decryptString(new byte[]{}, 144) + getCount());
                }
            } catch (Exception e) {
                // Any failure is logged at debug level only; the finally block still closes the
                // cursor.
                Logger.d(XorStringDecoder.decode(new byte[]{}, 210), StringDecoder.decryptString(new byte[]{}, 31) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * queryNumEntries counts rows with a COUNT query. This method takes no lock of its own, so it
     * may run while another thread holds dbHelper.
     */
    public long getCount() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        final String TABLE_EVENT = XorStringDecoder.decode(new byte[]{}, 224);
        return DatabaseUtils.queryNumEntries(db, TABLE_EVENT);
    }

    /**
     * Opens the database at version 1; onCreate runs one SQL statement to build the schema the
     * other methods use, and onUpgrade does nothing.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String TABLE_EVENT = null;

        public static final String COLUMN_ID = null;
        public static final String COLUMN_APP_ID = null;
        public static final String COLUMN_SESSION_ID = null;
        public static final String COLUMN_CONTENT = null;
        public static final String COLUMN_TIMESTAMP = null;

        public static final String COLUMN_TYPE = null;

        public static final String COLUMN_PRIORITY = null;

        public static final String COLUMN_STATUS = null;

        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = null;

        public DatabaseHelper(Context context) {
            super(context, StringDecoder.decryptString(new byte[]{}, 239), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(StringDecoder.decryptString(new byte[]{}, 14));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Creates the instance on first use through init, passing the context from AppContext.
     */
    public static EventDatabase getInstance() {
        if (instance == null) {
            init(AppContext.getContext());
        }

        return instance;
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building an instance.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
            }
        }
    }

    /**
     * Returns at once, and the insert happens later on BackgroundHandler. Any Throwable while
     * building or posting the task is logged and dropped, so callers never learn of a failure.
     */
    public void submit(EventPayload event) {
        try {
            InsertTask insertTask = new InsertTask(this, event);
            BackgroundHandler.post(insertTask);
        } catch (Throwable t) {
            Logger.i(StringDecoder.decryptString(new byte[]{}, 237), XorStringDecoder.decode(new byte[]{}, 216) + t.getMessage());
        }
    }

    private long insert(EventRecord event) {
        synchronized (dbHelper) {
            try {
                // An invalid record is rejected before the database is opened and reported as -1,
                // the same value SQLiteDatabase.insert returns on failure.
                if (!event.isValid()) {
                    Logger.v(StringDecoder.decryptString(new byte[]{}, 129), StringDecoder.decryptString(new byte[]{}, 15) + event.getData());
                    return -1;
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(XorStringDecoder.decode(new byte[]{}, 55), event.getAppId());
                values.put(StringDecoder.decryptString(new byte[]{}, 58), event.getSessionId());
                values.put(XorStringDecoder.decode(new byte[]{}, 228), event.getData());
                values.put(XorStringDecoder.decode(new byte[]{}, 34), event.getTimestamp());
                values.put(StringDecoder.decryptString(new byte[]{}, 35), event.getUrl());
                final String TABLE_EVENT = StringDecoder.decryptString(new byte[]{}, 85);
                long id = db.insert(TABLE_EVENT, null, values);

                Logger.i(XorStringDecoder.decode(new byte[]{}, 3), StringDecoder.decryptString(new byte[]{}, 77) + id);
                if (Logger.DEBUG) {
                    Logger.i(XorStringDecoder.decode(new byte[]{}, 246), StringDecoder.decryptString(new byte[]{}, 56) + getCount());
                }
                return id;
            } catch (Throwable t) {
                Logger.i(XorStringDecoder.decode(new byte[]{}, 131), StringDecoder.decryptString(new byte[]{}, 154) + t.getMessage());
                return -1;
            }
        }
    }

    /**
     * Walks the rows in the query's order, skips those whose retry window is not open, and stops
     * after BATCH_SIZE matches. Returns null on any failure, so callers must check for it.
     */
    public EventBatch queryBatch() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                final String TABLE_EVENT = XorStringDecoder.decode(new byte[]{}, 22);
                cursor = db.query(TABLE_EVENT, null, null, null, null, null, XorStringDecoder.decode(new byte[]{}, 228));

                // Only the id, timestamp, url and retry level indexes are kept, and the records
                // built below carry just those four fields.
                int idIndex = cursor.getColumnIndex(StringDecoder.decryptString(new byte[]{}, 96));
                cursor.getColumnIndex(XorStringDecoder.decode(new byte[]{}, 141));
                cursor.getColumnIndex(XorStringDecoder.decode(new byte[]{}, 204));
                cursor.getColumnIndex(XorStringDecoder.decode(new byte[]{}, 26));
                int timestampIndex = cursor.getColumnIndex(StringDecoder.decryptString(new byte[]{}, 77));
                int urlIndex = cursor.getColumnIndex(StringDecoder.decryptString(new byte[]{}, 55));
                int retryLevelIndex = cursor.getColumnIndex(XorStringDecoder.decode(new byte[]{}, 26));

                ArrayList<EventRecord> eventList = new ArrayList<>();
                int count = 0;
                // Stays true unless at least one record is collected; in that case it is read from
                // the cursor after the loop.
                boolean isAfterLast = true;
                long now = System.currentTimeMillis();

                while (true) {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    int retryLevel = cursor.getInt(retryLevelIndex);
                    long timestamp = cursor.getLong(timestampIndex);
                    boolean within = isWithinWindow(now, timestamp, retryLevel);
                    // Skipped rows do not count toward BATCH_SIZE, so one call may scan far more
                    // than 100 rows.
                    if (!within) {
                        continue;
                    }
                    int id = cursor.getInt(idIndex);
                    String url = cursor.getString(urlIndex);
                    EventRecord eventRecord = new EventRecord();
                    eventRecord.setUrl(url);
                    eventRecord.setId(id);
                    eventRecord.setTimestamp(timestamp);
                    eventRecord.setRetryLevel(retryLevel);
                    eventList.add(eventRecord);
                    count++;
                    if (count >= BATCH_SIZE) {
                        break;
                    }
                }

                if (eventList.size() > 0) {
                    Logger.i(StringDecoder.decryptString(new byte[]{}, 230), XorStringDecoder.decode(new byte[]{}, 189) + eventList.size());
                    // If the loop ended because moveToNext failed, the cursor is past the last row
                    // and this is true. If it ended on reaching 100 records, the cursor sits on
                    // the 100th one and this is false, even when that row was also the last.
                    isAfterLast = cursor.isAfterLast();
                    if (isAfterLast) {
                        Logger.i(StringDecoder.decryptString(new byte[]{}, 29), StringDecoder.decryptString(new byte[]{}, 253));
                    }
                }

                return new EventBatch(count, eventList, isAfterLast);
            } catch (SQLiteBlobTooBigException t) {
                Logger.w(StringDecoder.decryptString(new byte[]{}, 147), StringDecoder.decryptString(new byte[]{}, 63), t);
                clearTable();
                return null;
            } catch (Exception e) {
                Logger.e(StringDecoder.decryptString(new byte[]{}, 130), "", e);
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Runs one update statement per id inside a single transaction. setTransactionSuccessful is
     * reached only if every statement succeeds; otherwise endTransaction rolls all of them back.
     */
    public void markFailed(ArrayList<Integer> ids) {
        synchronized (dbHelper) {
            try {
                // A null or empty list changes nothing.
                if (ids == null || ids.size() <= 0) {
                    return;
                }
                XorStringDecoder.decode(new byte[]{}, 218);
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();
                    db.beginTransaction();

                    for (int id : ids) {
                        db.execSQL(String.format(XorStringDecoder.decode(new byte[]{}, 118),
                                XorStringDecoder.decode(new byte[]{}, 178),
                                XorStringDecoder.decode(new byte[]{}, 207),
                                StringDecoder.decryptString(new byte[]{}, 14),
                                StringDecoder.decryptString(new byte[]{}, 187), id));
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.w(StringDecoder.decryptString(new byte[]{}, 123), XorStringDecoder.decode(new byte[]{}, 48) + e.getMessage());
                } finally {
                    if (db != null) {
                        try {
                            // endTransaction commits or rolls back, then the database handle is
                            // closed; errors here are logged separately from those in the loop.
                            db.endTransaction();
                            db.close();
                        } catch (Exception e2) {
                            Logger.w(XorStringDecoder.decode(new byte[]{51, 87, 26, 117, 27, 114, 6, 105, 27, 86, 55, 89, 56, 95, 58, 72}, 114), XorStringDecoder.decode(new byte[]{}, 46) + e2.getMessage());
                        }
                    }
                }
            } catch (Throwable th) {
                Logger.i(XorStringDecoder.decode(new byte[]{}, 134), StringDecoder.decryptString(new byte[]{}, 11) + th.getMessage());
            }
        }
    }

    /**
     * Builds one where clause that lists every id and deletes those rows in a single call. Returns
     * the number of rows deleted, or 0 for a null or empty list or on any exception.
     */
    public int deleteByIds(ArrayList<Integer> ids) {
        synchronized (dbHelper) {
            if (ids != null && ids.size() != 0) {
                int deletedRows = 0;
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // This is only an initial capacity guess: the first id's digit count plus one
                    // separator, times the list size, plus 16. For ids 12, 345 and 6 that is (2 +
                    // 1) * 3 + 16 = 25, and the builder grows if the text runs longer.
                    int len = (Long.toString(ids.get(0)).length() + 1) * ids.size() + 16;
                    StringBuilder sb = new StringBuilder(len);
                    sb.append(StringDecoder.decryptString(new byte[]{}, 112));
                    sb.append(XorStringDecoder.decode(new byte[]{}, 217));
                    // The first id goes in without a separator, so the loop can put one before
                    // each later id.
                    sb.append(ids.get(0));
                    int limit = ids.size();
                    for (int i = 1; i < limit; i++) {
                        sb.append(XorStringDecoder.decode(new byte[]{}, 167));
                        sb.append(ids.get(i));
                    }
                    sb.append(StringDecoder.decryptString(new byte[]{}, 174));
                    String sql = sb.toString();
                    final String TABLE_EVENT = StringDecoder.decryptString(new byte[]{}, 7);
                    deletedRows = db.delete(TABLE_EVENT, sql, null);
                    Logger.i(StringDecoder.decryptString(new byte[]{}, 84), XorStringDecoder.decode(new byte[]{}, 207) + deletedRows);
                    if (Logger.DEBUG) {
                        Logger.i(XorStringDecoder.decode(new byte[]{126, 26, 87, 56, 86, 63, 75, 36, 86, 27, 122, 20, 117, 18, 119, 5}, 63), StringDecoder.decryptString(new byte[]{}, 116) + getCount());
                    }
                } catch (Exception e) {
                    Logger.w(XorStringDecoder.decode(new byte[]{}, 251), StringDecoder.decryptString(new byte[]{}, 253) + e);
                    deletedRows = 0;
                }
                return deletedRows;
            }
            return 0;
        }
    }

    // A record is due again once the interval for its retry level has passed; levels from MAX_LEVEL on never are.
    public boolean isWithinWindow(long now, long timestamp, int retryLevel) {
        // This starting value is replaced on every path that reaches the return.
        boolean within = true;
        // A level of zero or below is due at once, whatever its timestamp.
        if (retryLevel <= 0) {
            return true;
        }

        if (retryLevel < MAX_LEVEL) {
            // Level 1 reads interval index 0, level 2 reads index 1, and level 3 reads index 2.
            final int policyTime = OneTrackConfig.getIntervalMillis(retryLevel - 1);
            final long cost = now - timestamp;
            // A record is due only when its age reaches the interval. With an interval of 60000
            // ms, an age of 30000 gives false and an age of 90000 gives true. Because of Math.abs,
            // a timestamp that far in the future also counts as due.
            within = Math.abs(cost) < policyTime ? false : true;
        } else {
            within = false;
        }
        return within;
    }
}
