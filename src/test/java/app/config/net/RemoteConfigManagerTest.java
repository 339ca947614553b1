package app.config.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    // Counters are kept in the store; an applied config is in force at once, but its cache key is hidden, so a
    // manager made after a restart loads none.
    @Test
    public void countersAreKeptAndAppliedConfigIsInForce() {
        RemoteConfigManager.instance = null;
        RemoteConfigManager manager = RemoteConfigManager.getInstance();
        int start = manager.incrementCounter("test.launches", 0);
        assertEquals(start + 2, manager.incrementCounter("test.launches", 2));
        assertEquals(start + 2, new RemoteConfigManager().incrementCounter("test.launches", 0));

        manager.applyConfigJson("{\"upload\":15,\"realtime_events\":[\"pay\"]}");
        assertEquals(15, manager.configMap.get("upload"));
        RemoteConfigManager restarted = new RemoteConfigManager();
        restarted.loadConfigCache();
        assertTrue(restarted.configMap.isEmpty());
    }
}
