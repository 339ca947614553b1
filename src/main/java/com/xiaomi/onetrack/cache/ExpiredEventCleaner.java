/*
 * Deletes the event rows whose selection matches a cutoff at local midnight seven days back, then
 * records whether the store is now empty. It holds the lock on EventCache's database helper for
 * the whole run, so other code that locks the same helper waits until it finishes. The query only
 * tests whether any matching rows exist, and the delete runs only when the query finds some. The
 * cursor is closed on success and on every failure path.
 */
package com.xiaomi.onetrack.cache;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

public class ExpiredEventCleaner implements Runnable {
    public final EventCache store;

    public ExpiredEventCleaner(EventCache store) {
        this.store = store;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        synchronized (EventCache.getDbHelper(this.store)) {
            try {
                SQLiteDatabase db = EventCache.getDbHelper(this.store).getWritableDatabase();
                // Midnight at the start of the day seven days ago
                Calendar oneWeekAgo = Calendar.getInstance();
                oneWeekAgo.setTimeInMillis(System.currentTimeMillis());
                // Subtracting 7 from DAY_OF_YEAR works across a year boundary because Calendar is
                // lenient by default. For example, on 3 January the day becomes -4, which
                // normalizes to 27 December of the year before.
                oneWeekAgo.set(Calendar.DAY_OF_YEAR, oneWeekAgo.get(Calendar.DAY_OF_YEAR) - 7);
                oneWeekAgo.set(Calendar.HOUR_OF_DAY, 0);
                oneWeekAgo.set(Calendar.MINUTE, 0);
                oneWeekAgo.set(Calendar.SECOND, 0);
                // MILLISECOND is never reset, so the cutoff still carries the current millisecond
                // (0 to 999) past midnight.
                long oneWeekAgoTime = oneWeekAgo.getTimeInMillis();
                cursor = db.query(XorStringDecoder.decode(new byte[0], 227), new String[0], StringDecoder.decryptString(new byte[0], 80), new String[]{Long.toString(oneWeekAgoTime)}, null, null, XorStringDecoder.decode(new byte[0], 207));
                if (cursor.getCount() != 0) {
                    int rowCount = db.delete(XorStringDecoder.decode(new byte[0], 247), StringDecoder.decryptString(new byte[0], 80), new String[]{Long.toString(oneWeekAgoTime)});
                    Logger.debug(XorStringDecoder.decode(new byte[0], 165), StringDecoder.decryptString(new byte[0], 255) + rowCount);
                }
                // The count is read after the delete, so the empty flag describes the store as
                // this run leaves it. A count of 0 sets the flag to true.
                long count = EventCache.getInstance().getCount();
                OneTrackConfig.setCacheEmpty(count == 0);
                Logger.debug(XorStringDecoder.decode(new byte[0], 115), XorStringDecoder.decode(new byte[0], 183) + count);
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.warn(StringDecoder.decryptString(new byte[0], 40), XorStringDecoder.decode(new byte[0], 95) + e);
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    }
}
