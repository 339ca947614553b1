package app.analytics;

import java.util.HashMap;

// Holds the listener type of EventDispatcher: told of a subscribed behaviour event.
public interface NoticeDialog {

    interface EventListener {
        void onEvent(String event, HashMap<String, String> map);
    }
}
