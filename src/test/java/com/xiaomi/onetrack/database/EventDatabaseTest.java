/*
 * Follows an ad-monitor URL from a payload into EventBatch, through the database, through a later
 * pass after the clock moves on, and into HttpUtil's reachability check. Each stage is judged by
 * log text and by the server receiving no request.
 */
package com.xiaomi.onetrack.database;

import static com.xiaomi.onetrack.OneTrackTestEnv.drain;
import static com.xiaomi.onetrack.OneTrackTestEnv.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.onetrack.OneTrackTestEnv;
import com.xiaomi.onetrack.database.model.EventBatch;
import com.xiaomi.onetrack.http.HttpUtil;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Kept so the ping URL points at this test's server.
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

    // The URL list sits under the hidden keys, which the stand-in decoders make "".
    @Test
    public void adMonitorUrlIsTakenButItsStoreAndPingStopAtHiddenNames() throws Exception {
        String url = base + "/ping";
        // The payload nests an array holding the ping URL two objects deep, which is where
        // EventBatch finds it.
        JSONObject payload = new JSONObject().put("", new JSONObject().put("", new JSONArray().put(url)));
        EventBatch batch = new EventBatch("com.ex.game", "session-1", "ad_view", payload.toString());
        // The URL is taken out of the payload intact before anything touches storage.
        assertEquals(url, batch.getEvents().get(0).getUrl());

        EventDatabase.init(RuntimeEnvironment.getApplication());
        EventDatabase.getInstance().submit(batch);
        drain();
        // A StringIndexOutOfBoundsException message shows the database work failed during the
        // submit.
        assertTrue(logged("String index out of range"));

        // Clearing the log means the next search only sees lines written after this point.
        ShadowLog.clear();
        // Moving the shadow clock forward 2 seconds lets time-scheduled work run. The log is then
        // polled for up to about 5 seconds, because that work runs off the test thread.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        for (int i = 0; i < 100 && !logged("String index out of range"); i++) Thread.sleep(50);
        assertTrue(logged("String index out of range"));

        // Past the table, the ping's hidden method name makes setRequestMethod throw before any request.
        assertTrue(HttpUtil.isReachable(url));
        assertEquals(0, server.getRequestCount());
    }
}
