package com.xiaomi.onetrack.config;

import app.strings.xor.XorStringDecoder;

import android.database.sqlite.SQLiteDatabase;

public class DeleteEventTask implements Runnable {
    public final ConfigManager2 database;
    public final String eventId;

    public DeleteEventTask(ConfigManager2 manager, String id) {
        database = manager;
        eventId = id;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase writableDatabase = ConfigManager2.getDbHelper(database).getWritableDatabase();
            String whereClause = XorStringDecoder.decode(new byte[]{}, 162);
            writableDatabase.delete(XorStringDecoder.decode(new byte[]{}, 111), whereClause, new String[]{eventId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
