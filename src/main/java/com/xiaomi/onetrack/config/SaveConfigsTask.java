/*
 * Runs CloudConfigStore's private save for a raw list on whichever thread runs this task;
 * saveConfigsAsync posts it to BackgroundHandler. In debug builds it logs the list first. The list
 * is kept by reference, not copied.
 */
package com.xiaomi.onetrack.config;

import app.strings.xor.StringDecoder;

import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

public class SaveConfigsTask implements Runnable {
    public final CloudConfigStore store;
    public final ArrayList records;

    public SaveConfigsTask(CloudConfigStore store, ArrayList list) {
        this.store = store;
        records = list;
    }

    @Override
    public void run() {
        if (Logger.DEBUG) {
            Logger.info(StringDecoder.decryptString(new byte[]{}, 232), StringDecoder.decryptString(new byte[]{}, 196) + records);
        }
        CloudConfigStore.runSaveConfigs(store, records);
    }
}
