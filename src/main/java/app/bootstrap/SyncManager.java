package app.bootstrap;

import app.assets.secure.LogUtil;

// The path that ServiceController and Watchdog take once their flag is on. Nothing in the code says
// more of what it syncs, so it only records that it ran.
public class SyncManager {

    public static SyncManager instance;

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void sync() {
        LogUtil.logDebug("SyncManager", "sync");
    }
}
