/*
 * Counts occurrences of one particular event in MMKV and can forward it to a listener. For that
 * event name it raises two per-event counters: one for every arrival, and one only when the map
 * holds a non-empty result other than a single excluded value. The event goes to the listener only
 * if its name is also in the registered list. The listener and list are set through setters that
 * ignore null or empty input.
 */
package app.analytics;

import app.assets.secure.LogUtil;
import app.assets.secure.MmkvStore;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EventDispatcher {
    public NoticeDialog.EventListener listener;
    public ArrayList<String> registeredEvents;
    public static EventDispatcher instance;

    /**
     * The instance is created lazily on the first call and reused after that.
     */
    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void dispatchEvent(String event, HashMap<String, String> map) {
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 100), XorStringDecoder.decode(new byte[]{}, 98) + event + StringDecoder.decryptString(new byte[]{}, 60) + map);
        // Only the one event name compared here is counted or forwarded. Other events, and a null
        // map, are only logged.
        if (StringDecoder.decryptString(new byte[]{}, 211).equals(event) && map != null) {
            recordEventCount(map);
            recordSuccessCount(map);
            // Forwarding needs both a registered list containing the name and a listener. Both
            // stay null until their setters receive valid input.
            if (registeredEvents != null && registeredEvents.contains(event) && listener != null) {
                listener.onEvent(event, map);
            }
        }
    }

    public final void recordEventCount(HashMap<String, String> map) {
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 129), StringDecoder.decryptString(new byte[]{}, 69) + map);
        // The key is a fixed prefix plus the event value taken from the map. A missing value
        // appends "null" through string concatenation. For example, a stored count of 2 becomes 3.
        String event = map.get(XorStringDecoder.decode(new byte[]{}, 101));
        int count = MmkvStore.getInt(StringDecoder.decryptString(new byte[]{}, 190) + event, 0) + 1;
        MmkvStore.putInt(XorStringDecoder.decode(new byte[]{}, 218) + event, count);
    }

    public final void recordSuccessCount(HashMap<String, String> map) {
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 182), StringDecoder.decryptString(new byte[]{}, 202) + map);
        String event = map.get(StringDecoder.decryptString(new byte[]{}, 19));
        String result = map.get(StringDecoder.decryptString(new byte[]{}, 2));
        // Results that are null, empty or equal to the excluded value leave the success counter
        // unchanged.
        if (TextUtils.isEmpty(result) || StringDecoder.decryptString(new byte[]{}, 81).equals(result)) {
            return;
        }
        int count = MmkvStore.getInt(XorStringDecoder.decode(new byte[]{}, 231) + event, 0) + 1;
        MmkvStore.putInt(StringDecoder.decryptString(new byte[]{}, 193) + event, count);
    }

    public void setListener(NoticeDialog.EventListener listener) {
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 88), XorStringDecoder.decode(new byte[]{}, 75) + listener);
        // A null argument is ignored, so this method cannot clear a listener once one is set.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void setRegisteredEvents(ArrayList<String> registeredEvents) {
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 116), StringDecoder.decryptString(new byte[]{}, 252) + registeredEvents);
        // A null or empty list is ignored and the previous list is kept. The list is stored by
        // reference, so later changes the caller makes to it show up here.
        if (registeredEvents != null && registeredEvents.size() > 0) {
            this.registeredEvents = registeredEvents;
        }
    }
}
