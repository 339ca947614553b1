/*
 * Drives OneTrack's event path from building a payload through EventCache's queue and upload task,
 * and through EventUploader's dispatch. A mock server must see no request. Each test's outcome is
 * read from the captured log, including stack frames of logged throwables.
 */
package com.xiaomi.onetrack.cache;

import static com.xiaomi.onetrack.OneTrackTestEnv.CONFIG;
import static com.xiaomi.onetrack.OneTrackTestEnv.awaitLogged;
import static com.xiaomi.onetrack.OneTrackTestEnv.drain;
import static com.xiaomi.onetrack.OneTrackTestEnv.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.onetrack.OneTrackTestEnv;
import com.xiaomi.onetrack.database.EventDatabase;
import com.xiaomi.onetrack.event.EventPayload;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventCacheTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        OneTrackTestEnv.start(server);
    }

    @After
    public void tearDown() throws Exception {
        // Shutdown frees the port the server bound in setUp.
        server.shutdown();
    }

    // The README's steps: the body is valid and the task reaches the store, whose hidden name stops it.
    @Test
    public void queuedEventReachesTheStoreWhoseHiddenNameStopsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both the cache and the database are initialised before anything is enqueued.
        EventCache.init(context);
        EventDatabase.init(context);
        JSONObject body = EventPayload.create("level_up", CONFIG, null, JSONObject::new, false, false);
        EventPayload event = new EventPayload.PayloadBuilder().setEventName("level_up").setEventId("e-1")
                .setEventTag("game").setPriority(EventPayload.PRIORITY_NORMAL)
                .setCreateTime(System.currentTimeMillis()).setExtras(body).build();
        // The event is checked as valid before enqueueing, so what follows is not a rejection of
        // the payload.
        assertTrue(event.isValid());

        EventCache.getInstance().enqueue(event);
        // Waits until the queued work and anything it posts to the other queues has run.
        drain();

        // These match stack frames: the upload task ran, and a logged throwable passed through
        // getDatabasePath.
        assertTrue(logged("EventUploadTask.run"));
        assertTrue(logged("getDatabasePath"));
        // The task never got as far as sending anything.
        assertEquals(0, server.getRequestCount());
    }

    // An upload first needs the upload key; its exchange stops at the hidden key algorithm, so the gate stays shut.
    @Test
    public void uploadWaitsForTheUploadKeyWhoseExchangeStopsEarly() throws Exception {
        // The dispatch runs asynchronously, so the check below polls instead of using drain.
        EventUploader.getInstance().dispatch(EventPayload.PRIORITY_NORMAL, true);

        // The exact logged text is matched as it stands.
        assertTrue(awaitLogged("falsetruefalse"));
        // A logged throwable's stack passes through KeyGenerator.generateKey, and the server still
        // gets no request.
        assertTrue(logged("KeyGenerator.generateKey"));
        assertEquals(0, server.getRequestCount());
    }
}
