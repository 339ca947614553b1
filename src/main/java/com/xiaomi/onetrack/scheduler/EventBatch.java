/*
 * Holds the result of one read: the record count it reports, the records, and whether nothing
 * remains to read after it.
 */
package com.xiaomi.onetrack.scheduler;

import com.xiaomi.onetrack.database.model.EventRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of stored ad-monitor URLs read for sending.
 */
public class EventBatch {
    public final int count;
    public final List<EventRecord> events;
    public final boolean isLastBatch;

    /**
     * The list is kept as passed in, not copied.
     */
    public EventBatch(int count, ArrayList<EventRecord> events, boolean isLastBatch) {
        this.count = count;
        this.events = events;
        this.isLastBatch = isLastBatch;
    }
}
