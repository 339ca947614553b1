/*
 * Stores records only from EventBatch payloads that have a non-null event list, inserting each
 * record through EventDatabase.insertRecord in list order. Any other payload stores nothing.
 * requestUpload is called once per run, even when nothing was inserted.
 */
package com.xiaomi.onetrack.database;

import com.xiaomi.onetrack.database.model.EventBatch;
import com.xiaomi.onetrack.database.model.EventRecord;
import com.xiaomi.onetrack.event.EventPayload;
import com.xiaomi.onetrack.scheduler.UploadScheduler;

/**
 * Stores the ad-monitor URLs that an event carries, then asks for an upload.
 */
public class InsertTask implements Runnable {
    public final EventDatabase database;
    public final EventPayload event;

    public InsertTask(EventDatabase database, EventPayload event) {
        this.database = database;
        this.event = event;
    }

    @Override
    public void run() {
        if (event instanceof EventBatch && ((EventBatch) event).getEvents() != null) {
            for (EventRecord record : ((EventBatch) event).getEvents()) {
                EventDatabase.insertRecord(database, record);
            }
        }
        UploadScheduler.getInstance().requestUpload();
    }
}
