/*
 * SQLiteOpenHelper for the config database at schema version 1. onCreate runs its single creation
 * statement the first time the database is opened, when the file does not exist yet. onUpgrade
 * does nothing, so raising DB_VERSION on its own would leave an existing table unchanged.
 */
package com.xiaomi.onetrack.config;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ConfigDatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_NAME = null;
    /**
     * SQLiteOpenHelper compares this value with the version stored in the file each time it opens
     * the database. A higher value calls onUpgrade. A lower value calls onDowngrade, which throws
     * by default.
     */
    private static final int DB_VERSION = 1;

    public static final String COLUMN_ID = null;
    public static final String COLUMN_DATA = null;
    public static final String COLUMN_TIME = null;
    public static final String COLUMN_TYPE = null;
    public static final String COLUMN_STATUS = null;
    public static final String COLUMN_EXTRA = null;
    public static final String COLUMN_SIZE = null;
    public static final String COLUMN_KEY = null;

    public ConfigDatabaseHelper(Context context) {
        super(context, XorStringDecoder.decode(new byte[]{}, 213), null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StringDecoder.decryptString(new byte[]{}, 24));
        Log.d(XorStringDecoder.decode(new byte[]{}, 248), XorStringDecoder.decode(new byte[]{}, 54));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No upgrade needed currently
    }
}
