/*
 * One batch read from the queue: the events, their count, their row ids and the isLast flag. All
 * fields are public and final, and nothing checks that count matches events.length() or
 * eventIds.size().
 */
package com.xiaomi.onetrack.cache;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One batch of queued events read for upload.
 */
public class CacheItem {
    public final JSONArray events;
    public final int count;
    public final ArrayList<Long> eventIds;
    public final boolean isLast;

    public CacheItem(JSONArray events, int count, ArrayList<Long> eventIds, boolean isLast) {
        this.events = events;
        this.count = count;
        this.eventIds = eventIds;
        this.isLast = isLast;
    }
}
