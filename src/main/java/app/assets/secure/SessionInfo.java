package app.assets.secure;

// Counts the events of this session; the session starts when the key-value store opens.
public class SessionInfo {

    private static final SessionInfo instance = new SessionInfo();

    private int eventCount;

    public static SessionInfo getInstance() {
        return instance;
    }

    public synchronized void init() {
        eventCount = 0;
    }

    // The number of events so far in this session, this one included.
    public synchronized int getEventCount() {
        return ++eventCount;
    }
}
