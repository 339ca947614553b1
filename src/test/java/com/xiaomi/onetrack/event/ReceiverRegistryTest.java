/*
 * Initialises the receiver registry and the event cache on the application. It then checks that
 * both an ActionReceiver and an EventReceiver end up registered.
 */
package com.xiaomi.onetrack.event;

import static com.xiaomi.onetrack.OneTrackTestEnv.drain;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.xiaomi.onetrack.OneTrackTestEnv;
import com.xiaomi.onetrack.cache.EventReceiver;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ReceiverRegistryTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        OneTrackTestEnv.start(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void broadcastHooksAreRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReceiverRegistry.initialize(app);
        com.xiaomi.onetrack.cache.EventCache.init(app);
        // Registration may happen on the background queues, so they are drained before the
        // registered receivers are read.
        drain();

        boolean action = false, event = false;
        // The scan sets each flag if any registered receiver has that type. Order and extra
        // receivers don't matter.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            action |= w.broadcastReceiver instanceof ActionReceiver;
            event |= w.broadcastReceiver instanceof EventReceiver;
        }
        // Each type must appear at least once.
        assertTrue(action);
        assertTrue(event);
    }
}
