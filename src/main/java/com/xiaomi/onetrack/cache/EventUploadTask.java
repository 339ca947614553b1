/*
 * Runnable that stores one event and then starts an upload. It saves the payload in the given
 * EventCache, submits it to the EventDatabase singleton, logs its tag and extras, and then asks
 * EventUploader to dispatch. Any exception is logged and swallowed, so a failure skips the steps
 * after it.
 */
package com.xiaomi.onetrack.cache;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.xiaomi.onetrack.database.EventDatabase;
import com.xiaomi.onetrack.event.EventPayload;
import com.xiaomi.onetrack.util.Logger;

public class EventUploadTask implements Runnable {
    public final EventPayload event;
    public final EventCache store;

    public EventUploadTask(EventCache store, EventPayload event) {
        this.store = store;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            EventCache.saveEvent(this.store, this.event);
            EventDatabase.getInstance().submit(this.event);
            Logger.debug(StringDecoder.decryptString(new byte[0], 90), StringDecoder.decryptString(new byte[0], 209) + this.event.getEventTag() + XorStringDecoder.decode(new byte[0], 217) + this.event.getExtras().toString());
            int priority = this.event.getPriority();
            // The dispatch uses the event's own priority, so the upload follows right after the
            // event is stored.
            EventUploader.getInstance().dispatch(priority, false);
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[0], 149), StringDecoder.decryptString(new byte[0], 207), e);
        }
    }
}
