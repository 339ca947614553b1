/*
 * Reads the cached config record for one tag from the store's database, as a Callable so it can
 * run on an executor. query opens a writable database through the store's helper and runs a query
 * on one table with the tag as its only selection argument. It maps the first row into a
 * DataRecord and returns null when no row matches or any step throws. The log tag and message for
 * a close failure are picked by the exit path taken, then used in the finally block.
 */
package com.xiaomi.onetrack.config;

import O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0;
import O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OoO0O0_2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 查询与指定key匹配的第一条记录
 */
public class RecordQueryTask implements Callable<DataRecord> {

   public final CloudConfigStore store;

   public final String tag;



   public RecordQueryTask(CloudConfigStore store, String tag) {
      this.store = store;
      this.tag = tag;
   }

   public DataRecord query() throws Exception {
      Cursor cursor = null;
      // 关闭游标失败时记录的日志内容随退出路径不同
      String closeErrorTag = OOOOO0.OOOOO0(new byte[]{}, 148);
      String closeErrorMessage = OoO0O0_2.OOOOO0(new byte[]{}, 225);
      try {
         SQLiteDatabase sqLiteDatabase = CloudConfigStore.getDbHelper(store).getWritableDatabase();
         String whereClause = OoO0O0_2.OOOOO0(new byte[]{}, 70);
         String[] whereArgs = new String[]{tag};
         cursor = sqLiteDatabase.query(OOOOO0.OOOOO0(new byte[]{}, 241)
                 , null,
                 whereClause
                 , whereArgs
                 , null
                 , null
                 , null);

         int tagColumnIndex = cursor.getColumnIndex(OOOOO0.OOOOO0(new byte[]{}, 92));
         int extraColumnIndex = cursor.getColumnIndex(OoO0O0_2.OOOOO0(new byte[]{}, 240));
         int versionColumnIndex = cursor.getColumnIndex(OOOOO0.OOOOO0(new byte[]{}, 72));
         int timestampColumnIndex = cursor.getColumnIndex(OoO0O0_2.OOOOO0(new byte[]{}, 227));

         // Only the first row is read, even if several rows match the tag.
         if (cursor.moveToNext()) {
            DataRecord dataRecord = new DataRecord();
            dataRecord.tag = cursor.getString(tagColumnIndex);
            String s = cursor.getString(extraColumnIndex);
            // A null or empty extras string leaves extras null. Malformed JSON throws here and
            // ends in the catch block with a null result.
            if (!TextUtils.isEmpty(s)) {
               dataRecord.extras = new JSONObject(s);
            }
            dataRecord.percent = CloudConfigStore.parsePercent(dataRecord.extras);
            dataRecord.version = cursor.getString(versionColumnIndex);
            dataRecord.timestamp = cursor.getLong(timestampColumnIndex);
            // These are set just before returning, so a close failure in finally is logged with
            // the strings for this exit.
            closeErrorTag = OoO0O0_2.OOOOO0(new byte[]{}, 2);
            closeErrorMessage = OoO0O0_2.OOOOO0(new byte[]{}, 250);
            return dataRecord;
         } else {
            closeErrorTag = OOOOO0.OOOOO0(new byte[]{}, 99);
            closeErrorMessage = OOOOO0.OOOOO0(new byte[]{}, 21);
            return null;
         }
      } catch (Exception e) {
         // Failures are logged with their message and turned into a null result instead of being
         // thrown, so callers cannot tell an error from a missing row.
         Logger.log(OoO0O0_2.OOOOO0(new byte[]{}, 41), e.getMessage());
         closeErrorTag = OOOOO0.OOOOO0(new byte[]{}, 103);
         closeErrorMessage = OOOOO0.OOOOO0(new byte[]{}, 27);
         return null;
      } finally {
         // The cursor is still null if opening the database or running the query failed, so close
         // is skipped then.
         if (cursor != null) {
            try {
               cursor.close();
            } catch (Exception e) {
               Logger.log(closeErrorTag, closeErrorMessage);
            }
         }
      }
   }

   /**
    * Delegates to query, so a Future from an executor yields the record or null.
    */
   @Override
   public DataRecord call() throws Exception {
      return query();
   }
}
