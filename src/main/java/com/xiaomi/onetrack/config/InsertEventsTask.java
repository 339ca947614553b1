package com.xiaomi.onetrack.config;

import app.strings.xor.StringDecoder;

import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

public class InsertEventsTask implements Runnable {
    public final ConfigManager2 database;
    public final ArrayList records;

    public InsertEventsTask(ConfigManager2 manager, ArrayList list) {
        database = manager;
        records = list;
    }

    @Override
    public void run() {
        if (Logger.DEBUG) {
            Logger.info(StringDecoder.decryptString(new byte[]{}, 232), StringDecoder.decryptString(new byte[]{}, 196) + records);
        }
        ConfigManager2.runSaveConfigs(database, records);
    }
}
