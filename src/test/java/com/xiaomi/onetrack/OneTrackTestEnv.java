/*
 * Shared setup for the OneTrack tests. It starts a mock server on loopback, points the SDK's
 * server property at it, turns on debug logging, initialises AppContext and clears the log. The
 * tests then call drain to let background work finish, and logged or awaitLogged to search
 * Robolectric's captured log.
 */
package com.xiaomi.onetrack;

import android.content.Context;

import com.xiaomi.onetrack.cache.BackgroundHandler;
import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.util.AccessKeyProvider;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What a host does first, with the server setting pointed at a local test server. */
public final class OneTrackTestEnv {
    /**
     * Tests that build payloads use the same configuration that start passes to AppContext.init.
     */
    public static final Configuration CONFIG = new Configuration("app-1", "ad-app-1", "test", OneTrack.Mode.APP, "", false);

    public static String start(MockWebServer server) throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        // The property is set before AppContext.init, so anything reading it during or after init
        // sees the local server.
        System.setProperty(AccessKeyProvider.SERVER_PROPERTY, base);
        Logger.DEBUG = true;
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context, CONFIG);
        // Clearing after init keeps init's own log lines out of later searches.
        ShadowLog.clear();
        return base;
    }

    /** Waits until the three background queues have run what was posted before. */
    public static void drain() throws InterruptedException {
        // Each round posts one marker to each of the three queues and waits for all three.
        // Repeating the round lets work that one queue posts to another also be passed. The await
        // result is ignored, so a stuck queue costs 10 seconds instead of failing the test.
        for (int round = 0; round < 3; round++) {
            CountDownLatch latch = new CountDownLatch(3);
            BackgroundHandler.post(latch::countDown);
            com.xiaomi.onetrack.database.worker.BackgroundHandler.post(latch::countDown);
            TaskExecutor.execute(latch::countDown);
            latch.await(10, TimeUnit.SECONDS);
        }
    }

    /** Whether a logged message or throwable (or its stack) contains the text. */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
            // The search walks the whole cause chain. String.valueOf gives the class name with its
            // message, and the stack frames are matched as text.
            for (Throwable t = item.throwable; t != null; t = t.getCause()) {
                if (String.valueOf(t).contains(text)) return true;
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.toString().contains(text)) return true;
                }
            }
        }
        return false;
    }

    public static boolean awaitLogged(String text) throws InterruptedException {
        // Polls every 50 ms, at most 100 times (about 5 seconds), then returns the final check.
        for (int i = 0; i < 100 && !logged(text); i++) Thread.sleep(50);
        return logged(text);
    }
}
