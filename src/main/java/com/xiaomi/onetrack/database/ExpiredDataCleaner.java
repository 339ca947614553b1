/*
 * Runs a cleanup pass on the event database while holding the database helper's lock. It computes
 * a cutoff at local midnight seven days back and counts matching rows with a query. It deletes
 * them only when that count is non-zero, then logs how many were removed. Any failure is logged
 * and swallowed, and the cursor is closed on every path.
 */
package com.xiaomi.onetrack.database;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

public class ExpiredDataCleaner implements Runnable {

    public final EventDatabase eventDatabase;

    public ExpiredDataCleaner(EventDatabase eventDatabase) {
        this.eventDatabase = eventDatabase;
    }


    @Override
    public void run() {
        // Locking the helper object makes this cleanup wait for, and block, other code that
        // synchronizes on the same helper, so the count and the delete are not interleaved with
        // their writes.
        synchronized (EventDatabase.getHelper(eventDatabase)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase database = EventDatabase.getHelper(eventDatabase).getWritableDatabase();
                Calendar sevenDaysAgo = Calendar.getInstance();
                sevenDaysAgo.setTimeInMillis(System.currentTimeMillis());
                // Calendar is lenient by default, so a day-of-year below 1 rolls into the previous
                // year: on day 3 the value becomes -4, which lands in late December of the prior
                // year.
                sevenDaysAgo.set(Calendar.DAY_OF_YEAR, sevenDaysAgo.get(Calendar.DAY_OF_YEAR) - 7);
                sevenDaysAgo.set(Calendar.HOUR_OF_DAY, 0);
                sevenDaysAgo.set(Calendar.MINUTE, 0);
                sevenDaysAgo.set(Calendar.SECOND, 0);
                // Hour, minute and second are zeroed but milliseconds are not, so the cutoff keeps
                // the current millisecond past midnight.
                long sevenDaysTimeStamp = sevenDaysAgo.getTimeInMillis();
                String whereClause = XorStringDecoder.decode(new byte[]{}, 120);
                // The same clause and single cutoff argument serve both the query and the delete,
                // so the rows counted are the rows removed.
                String[] whereArgs = new String[]{Long.toString(sevenDaysTimeStamp)};
                //先查，如果是0，就不删除
                cursor = database.query(StringDecoder.decryptString(new byte[]{}, 87),
                        new String[]{}, whereClause, whereArgs, null, null, XorStringDecoder.decode(new byte[]{}, 129));
                if (cursor.getCount() != 0) {
                    int count = database.delete(XorStringDecoder.decode(new byte[]{}, 181), whereClause, whereArgs);
                    Logger.i(XorStringDecoder.decode(new byte[]{ 19, 119, 58, 85, 59, 82, 38, 73, 59, 118, 23, 121, 24, 127, 26, 104 }, 82), StringDecoder.decryptString(new byte[]{}, 52) + count);
                }
                // The total row count is only fetched in debug builds, which saves an extra query
                // otherwise.
                if (Logger.DEBUG) {
                    Logger.i(XorStringDecoder.decode(new byte[]{}, 17), XorStringDecoder.decode(new byte[]{}, 39) + eventDatabase.getCount());
                }

            } catch (Exception e) {
                // A failure anywhere, including opening the database, is logged and dropped, and
                // run still returns normally.
                Logger.d(XorStringDecoder.decode(new byte[]{}, 88), XorStringDecoder.decode(new byte[]{}, 240) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
