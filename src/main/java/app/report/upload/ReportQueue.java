/*
 * Records enter through saveToCache or saveToDb, which falls back to the in-memory cache while db
 * is null. flushCacheRecords moves them into the table, and flushDbRecords sends them by looping
 * sendBatch on a TaskExecutor thread. The flushing and flushAgain flags, read and written under
 * the instance lock, keep one sender running at a time and make a request that arrives mid-flush
 * cause one more pass. sendReport skips the queue and posts at once, storing the record only after
 * a failed post. Every database access holds the instance lock, while the HTTP posts run outside
 * it.
 */
package app.report.upload;

import app.assets.secure.LogUtil;
import app.executor.TaskExecutor;
import app.http.HttpClient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.config.ConfigManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The SDK's own event reports. Records wait in a SQLite queue and go to the report server (the manifest
// meta-data "sdk.report_url") in batches, each a JSON array of {"event", "params"}; a batch leaves the queue once the
// server has answered 200, else it stays for a later flush. Records made before the queue is open (initHelpers)
// wait in memory until flushCacheRecords.
public class ReportQueue {

    public static final String META_REPORT_URL = "sdk.report_url";
    /**
     * With 20, a table of 45 rows goes out as 20, 20 and 5 over three sendBatch calls, and a
     * fourth call finds no rows and ends the loop.
     */
    public static final int BATCH_SIZE = 20;

    private static final String TAG = "ReportQueue";
    public static ReportQueue instance;

    /**
     * Each entry is {name, json}; the list fills only while db is null and is emptied only by
     * flushCacheRecords.
     */
    private final ArrayList<String[]> cache = new ArrayList<>();
    private SQLiteDatabase db;
    /**
     * True while a sender task runs; flushAgain marks a flush that was asked for during that run.
     */
    private boolean flushing;
    private boolean flushAgain;

    public static synchronized ReportQueue getInstance() {
        if (instance == null) {
            instance = new ReportQueue();
        }
        return instance;
    }

    public synchronized void initHelpers(Context context) {
        if (db != null) {
            return;
        }
        // The first open creates the records table through onCreate; AUTOINCREMENT makes ids only
        // grow, so ORDER BY id is insertion order.
        db = new SQLiteOpenHelper(context.getApplicationContext(), "report_queue.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                database.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public synchronized void saveToCache(String name, String json) {
        cache.add(new String[]{name, json});
    }

    // Moves the cached records into the queue once it is open, and sends the queue.
    public void flushCacheRecords() {
        // db is checked first, so each saveToDb here inserts into the table and never appends to
        // the list being iterated.
        synchronized (this) {
            if (db == null) {
                return;
            }
            for (String[] record : cache) {
                saveToDb(record[0], record[1]);
            }
            cache.clear();
        }
        // Called outside the lock; flushDbRecords takes the lock itself.
        flushDbRecords();
    }

    public synchronized void saveToDb(String name, String json) {
        if (db == null) {
            saveToCache(name, json);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("json", json);
        db.insert("records", null, values);
    }

    public synchronized int getPendingCount() {
        // Before initHelpers this is the cache's size; after it, only the table's rows are
        // counted.
        return db == null ? cache.size() : (int) DatabaseUtils.queryNumEntries(db, "records");
    }

    // Sends the queue, batch by batch, on a background thread; a flush asked for meanwhile runs after it.
    public void flushDbRecords() {
        synchronized (this) {
            if (db == null) {
                return;
            }
            // A second caller only sets flushAgain, so at most one sender runs per instance.
            if (flushing) {
                flushAgain = true;
                return;
            }
            flushing = true;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // sendBatch returns false on an empty table or a failed post, which ends
                        // this inner loop.
                        while (sendBatch()) {
                            LogUtil.logDebug(TAG, "batch sent");
                        }
                        // flushAgain is checked and flushing cleared under one lock, so a request
                        // arriving after this check finds flushing false and starts its own
                        // sender.
                        synchronized (ReportQueue.this) {
                            if (!flushAgain) {
                                flushing = false;
                                return;
                            }
                            flushAgain = false;
                        }
                    }
                } catch (RuntimeException e) {
                    // Clearing flushing lets a later flushDbRecords start again; a pending
                    // flushAgain stays set and adds one more pass then.
                    synchronized (ReportQueue.this) {
                        flushing = false;
                    }
                    LogUtil.logDebug(TAG, "flush stopped: " + e);
                }
            }
        });
    }

    // Sends one record now, on a background thread; it is queued when the server doesn't take it.
    public void sendReport(final String name, Map<String, Object> params) {
        // params becomes its JSON string here, on the caller's thread.
        final String json = new JSONObject(params).toString();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The record goes out alone, as a one-element array in the batch format; on
                // failure saveToDb stores it, or caches it if the queue is not open yet.
                if (!post(new JSONArray().put(record(name, json)))) {
                    saveToDb(name, json);
                }
            }
        });
    }

    private boolean sendBatch() {
        JSONArray batch = new JSONArray();
        String lastId = null;
        synchronized (this) {
            // Reads the oldest BATCH_SIZE rows; lastId ends as the id of the last and largest one.
            Cursor cursor = db.rawQuery("SELECT id, name, json FROM records ORDER BY id LIMIT ?",
                    new String[]{String.valueOf(BATCH_SIZE)});
            try {
                while (cursor.moveToNext()) {
                    lastId = cursor.getString(0);
                    batch.put(record(cursor.getString(1), cursor.getString(2)));
                }
            } finally {
                cursor.close();
            }
        }
        // An empty table leaves lastId null and no post is made; a failed post leaves the rows in
        // place.
        if (lastId == null || !post(batch)) {
            return false;
        }
        synchronized (this) {
            // id <= lastId covers exactly the rows sent, since rows inserted during the post get
            // larger ids.
            db.delete("records", "id <= ?", new String[]{lastId});
        }
        return true;
    }

    private boolean post(JSONArray batch) {
        String url = ConfigManager.getValue(META_REPORT_URL);
        // No configured url counts as a failed send, so records stay queued.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only status 200 counts; any other code, such as 204, keeps the batch for a later flush.
        return new HttpClient().postJson(url, batch.toString()).getStatusCode() == 200;
    }

    private static JSONObject record(String name, String json) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", name);
            // If json does not parse as an object, the exception is logged and the record goes out
            // with only its "event" field.
            record.put("params", new JSONObject(json));
        } catch (JSONException e) {
            LogUtil.logDebug(TAG, "record not readable: " + e);
        }
        return record;
    }
}
