/*
 * Drives the own-server event reporting through OwnServerReporter against a MockWebServer whose
 * URL is set as the report URL in test metadata. Before each test the singletons are set to null
 * so that queues, caches and config from an earlier test do not carry over, and after each test
 * the reporter is released. Uploads are read back as JSON arrays of objects with event and params
 * fields. The tests check batching, realtime events, retrying after a server failure, and the
 * page-time event for activities that implement IBase.
 */
package app.info.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.analytics.OwnServerReporter;
import app.assets.secure.TestMetaData;
import app.assets.secure.TimeSync;
import app.config.net.RemoteConfigManager;
import app.report.upload.ReportQueue;
import app.telemetry.EventTracker;

import com.qq.e.base.IBase;

import java.net.InetAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The own-server reporting as the analytics manager drives it through its plugin, against a report server on
// 127.0.0.1.
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    /**
     * An activity that implements IBase, used as the ad page whose visible time is reported.
     */
    public static class AdPage extends Activity implements IBase {
    }

    // The server's next answer; after it, it answers 200.
    private final AtomicInteger status = new AtomicInteger(200);
    private final OwnServerReporter plugin = new OwnServerReporter();
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        // Each singleton is cleared so that this test starts with new instances and not with state
        // left by an earlier test.
        EventReporter.instance = null;
        ReportQueue.instance = null;
        RecordCache.instance = null;
        RemoteConfig.instance = null;
        TaskScheduler.instance = null;
        RemoteConfigManager.instance = null;
        TimeSync.instance = null;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getAndSet answers with the status the test set and restores 200, so status.set
                // affects only the next request.
                return new MockResponse().setResponseCode(status.getAndSet(200));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        TestMetaData.set(ReportQueue.META_REPORT_URL, server.url("/report").toString());
    }

    @After
    public void stopServer() throws Exception {
        EventReporter.getInstance().release();
        server.shutdown();
    }

    private JSONArray nextBatch() throws Exception {
        // Waits up to 10 s for the next upload; if none arrives the request is null and the
        // assertion fails.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        return new JSONArray(request.getBody().readUtf8());
    }

    private void awaitQueued(int count) throws Exception {
        // Polls up to 200 × 20 ms = 4 s, because the queue is emptied after the upload answer
        // arrives, not when the request is sent.
        for (int i = 0; i < 200 && ReportQueue.getInstance().getPendingCount() != count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, ReportQueue.getInstance().getPendingCount());
    }

    private static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Test
    public void eventsBeforeAndAfterInitReachTheServerInBatchesAndLeaveTheQueue() throws Exception {
        HashMap<String, Object> early = new HashMap<>();
        early.put("step", "splash");
        // Cached before the plugin is started, the event waits in the queue, as the count of 1
        // shows, and goes with the first upload after init.
        EventReporter.getInstance().cacheEventJson("early", early);
        assertEquals(1, ReportQueue.getInstance().getPendingCount());

        plugin.applicationOnCreate(app);
        plugin.init(app);
        JSONObject first = nextBatch().getJSONObject(0);
        assertEquals("early", first.getString("event"));
        assertEquals("splash", first.getJSONObject("params").getString("step"));
        awaitQueued(0);

        // A policy applied after the start is read at once: "pay" goes on its own, not with the next batch.
        RemoteConfigManager.getInstance().applyConfigJson("{\"realtime_events\":[\"pay\"]}");
        plugin.event(app, "pay", params("amount", "6"));
        JSONArray now = nextBatch();
        assertEquals(1, now.length());
        assertEquals(6, now.getJSONObject(0).getJSONObject("params").getInt("amount"));

        // reportLevel(5) queues a record named start with code 5 ahead of the level_up events, as
        // the first entry of the batch shows.
        EventTracker.reportLevel(5);
        // 29 level_up events plus the level record make 30; the first batch holds BATCH_SIZE and
        // the second 10, so BATCH_SIZE is 20 here.
        for (int i = 0; i < 29; i++) {
            plugin.event(app, "level_up", params("level", String.valueOf(i)));
        }
        JSONArray batch = nextBatch();
        assertEquals(ReportQueue.BATCH_SIZE, batch.length());
        JSONObject level = batch.getJSONObject(0).getJSONObject("params");
        assertEquals(5, level.getInt("code"));
        assertEquals("start", level.getString("name"));
        assertEquals("level_up", batch.getJSONObject(1).getString("event"));
        // The first level_up carries level 0, which shows that the queue keeps the order of
        // reporting.
        assertEquals(0, batch.getJSONObject(1).getJSONObject("params").getInt("level"));
        assertEquals(10, nextBatch().length());
        awaitQueued(0);
    }

    @Test
    public void withTheServerDownEventsStayQueuedAndGoWithTheNextUpload() throws Exception {
        // The first upload is answered with 500; later uploads get 200.
        status.set(500);
        plugin.init(app);
        for (int i = 0; i < 3; i++) {
            plugin.event(app, "quest", params("id", "q" + i));
        }
        awaitQueued(3);
        // Advancing the main looper by 30 s lets the scheduled upload run; after the 500 answer
        // the three events stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(3, nextBatch().length());
        awaitQueued(3);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The second upload, 30 s later, sends the same three events in their order, the last
        // being q2, and this time they leave the queue.
        assertEquals("q2", nextBatch().getJSONObject(2).getJSONObject("params").getString("id"));
        awaitQueued(0);
    }

    @Test
    public void timeOnAnAdPageIsReportedWhenItPauses() throws Exception {
        Activity page = Robolectric.buildActivity(AdPage.class).setup().get();
        plugin.init(app);
        plugin.onResume(page);
        // 300 ms pass between resume and pause, so the reported duration is expected to be at
        // least 300 and well under 5000.
        Thread.sleep(300);
        plugin.onPause(page);
        JSONObject pageTime = nextBatch().getJSONObject(0);
        assertEquals(RecordCache.PAGE_TIME_EVENT, pageTime.getString("event"));
        int duration = pageTime.getJSONObject("params").getInt("duration");
        assertTrue(duration >= 300 && duration < 5000);
    }
}
