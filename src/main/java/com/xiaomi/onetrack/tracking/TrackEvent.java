/*
 * Builds an analytics event from its name, id and tag, stamping the creation time and parsing the
 * extras text as JSON. Its priority comes from cloud config per event name and tag, defaulting to
 * 1.
 */
package com.xiaomi.onetrack.tracking;

import app.strings.xor.XorStringDecoder;

import com.xiaomi.onetrack.config.CloudConfigStore;
import com.xiaomi.onetrack.event.EventPayload;
import com.xiaomi.onetrack.util.Logger;

import org.json.JSONObject;

public class TrackEvent extends EventPayload {
    private static final String TAG = null;

    public TrackEvent(String eventName, String eventId, String tag, String extras) {
        try {
            setEventName(eventName);
            setEventTag(tag);
            setEventId(eventId);
            setCreateTime(System.currentTimeMillis());
            // Extras must be valid JSON text. If parsing fails, the catch below skips the priority
            // lookup, but the name, tag, id and time set above remain.
            setExtras(new JSONObject(extras));
            setPriority(CloudConfigStore.getInstance().getIntConfig(eventName, tag, XorStringDecoder.decode(new byte[]{}, 199), 1));
        } catch (Exception e) {
            Logger.e(XorStringDecoder.decode(new byte[]{}, 250), XorStringDecoder.decode(new byte[]{}, 15) + e.toString());
        }
    }
}
