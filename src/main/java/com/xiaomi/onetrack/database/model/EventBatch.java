/*
 * Builds a batch payload from a JSON string. It records identifiers and the creation time, keeps
 * the parsed JSON as extras and reads a priority from cloud config. It then turns the referer
 * array of a nested object into one EventRecord per non-empty entry and removes that array from
 * the nested object. Every record copies the batch's name, tag, creation time and id, so all
 * records in a batch share one timestamp.
 */
package com.xiaomi.onetrack.database.model;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.text.TextUtils;

import com.xiaomi.onetrack.config.CloudConfigStore;
import com.xiaomi.onetrack.event.EventPayload;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventBatch extends EventPayload {

    private static final String defaultValue = null;
    /**
     * Stays null unless parseEvents finds a non-empty referer array, so callers of getEvents must
     * handle null.
     */
    private List<EventRecord> events = null;

    public EventBatch(String packageName, String sessionId, String eventName, String payloadString) {
        try {
            // Arguments are mapped as written: packageName becomes the event name, eventName the
            // tag and sessionId the event id. parseEvents later copies these into each record's
            // appId, data and sessionId.
            setEventName(packageName);
            setEventTag(eventName);
            setEventId(sessionId);
            setCreateTime(System.currentTimeMillis());

            JSONObject payloadJson = new JSONObject(payloadString);
            // getJSONObject throws when the key is absent or not an object, which skips everything
            // after it: extras, priority and events.
            JSONObject jsonObject = payloadJson.getJSONObject(XorStringDecoder.decode(new byte[]{}, 219));
            setExtras(payloadJson);
            // Priority falls back to 0 when cloud config holds no value for this package and
            // event.
            setPriority(CloudConfigStore.getInstance().getIntConfig(packageName, eventName, XorStringDecoder.decode(new byte[]{}, 231), 0));
            parseEvents(jsonObject);
            // Stripping must come after parsing, because parseEvents reads the very array this
            // removes.
            stripEventList(jsonObject);
        } catch (Exception e) {
            Logger.w(XorStringDecoder.decode(new byte[]{}, 159), StringDecoder.decryptString(new byte[]{}, 55) + e.toString());
        }
    }

    /**
     * 去除json中的事件项
     */
    private void stripEventList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        if (jsonObject.has(EventPayload.PayloadKeys.REFERER)) {
            jsonObject.remove(EventPayload.PayloadKeys.REFERER);
        }
    }

    public List<EventRecord> getEvents() {
        return events;
    }

    public void parseEvents(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            JSONArray refererArray = jsonObject.optJSONArray(EventPayload.PayloadKeys.REFERER);
            // A missing or empty array leaves events as it was, while an array of only empty
            // strings yields an empty list instead.
            if (refererArray == null || refererArray.length() <= 0) {
                return;
            }
            List<EventRecord> eventList = new ArrayList<>();
            for (int i = 0; i < refererArray.length(); i++) {
                String url = refererArray.optString(i);
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // A URL that contains one marker but not another gets a random UUID appended, with
                // the separator chosen by whether it contains a third string. All other URLs are
                // kept unchanged.
                if (url.contains(StringDecoder.decryptString(new byte[]{}, 1)) && !url.contains(XorStringDecoder.decode(new byte[]{}, 38))) {
                    if (url.contains(XorStringDecoder.decode(new byte[]{}, 100))) {
                        url += XorStringDecoder.decode(new byte[]{}, 42) + UUID.randomUUID().toString();
                    } else {
                        url += StringDecoder.decryptString(new byte[]{}, 248) + UUID.randomUUID().toString();
                    }
                }

                EventRecord eventRecord = new EventRecord();
                eventRecord.setAppId(getEventName());
                eventRecord.setData(getEventTag());
                eventRecord.setTimestamp(getCreateTime());
                eventRecord.setSessionId(getEventId());
                eventRecord.setUrl(url);
                eventList.add(eventRecord);
            }

            // The list is assigned only once the loop finishes, so a throw partway through keeps
            // the previous value.
            this.events = eventList;
        } catch (Throwable throwable) {
            Logger.i(StringDecoder.decryptString(new byte[]{}, 10), XorStringDecoder.decode(new byte[]{}, 201) + throwable.getMessage());
        }
    }
}
