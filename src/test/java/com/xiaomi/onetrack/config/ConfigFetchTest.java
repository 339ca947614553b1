/*
 * Triggers the per-event and common config fetches against the local server. It checks from the
 * log which URL each one built and that no request arrived.
 */
package com.xiaomi.onetrack.config;

import static com.xiaomi.onetrack.OneTrackTestEnv.drain;
import static com.xiaomi.onetrack.OneTrackTestEnv.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.onetrack.OneTrackTestEnv;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Both fetches go to the server setting and stop where HttpUtil signs the form: its digest name is hidden.
@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Kept from setUp so the expected URLs can be built from the server's actual port.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = OneTrackTestEnv.start(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void perEventConfigFetchStopsAtTheFormSignature() throws Exception {
        CloudConfigManager.submitRequest("level_up");
        drain();

        // The per-event fetch builds its URL from the base plus "/config".
        assertTrue(logged(base + "/config"));
        // The failure is seen as this log text, and the request count of 0 shows it happened
        // before sending.
        assertTrue(logged("MessageDigest not available"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void commonConfigFetchStopsAtTheFormSignature() throws Exception {
        ConfigManager.scheduleFetch();
        drain();

        // The common fetch builds its URL from the base plus "/track".
        assertTrue(logged(base + "/track"));
        assertTrue(logged("MessageDigest not available"));
        assertEquals(0, server.getRequestCount());
    }
}
