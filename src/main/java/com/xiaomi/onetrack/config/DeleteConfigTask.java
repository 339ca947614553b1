/*
 * Deletes the config rows that match a where clause bound to one tag, using CloudConfigStore's
 * helper. Any failure is printed and swallowed, so deleteConfig's blocking get() returns normally.
 * The store's in-memory map is left untouched.
 */
package com.xiaomi.onetrack.config;

import app.strings.xor.XorStringDecoder;

import android.database.sqlite.SQLiteDatabase;

public class DeleteConfigTask implements Runnable {
    public final CloudConfigStore store;
    public final String tag;

    public DeleteConfigTask(CloudConfigStore store, String tag) {
        this.store = store;
        this.tag = tag;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase writableDatabase = CloudConfigStore.getDbHelper(store).getWritableDatabase();
            String whereClause = XorStringDecoder.decode(new byte[]{}, 162);
            writableDatabase.delete(XorStringDecoder.decode(new byte[]{}, 111), whereClause, new String[]{tag});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
