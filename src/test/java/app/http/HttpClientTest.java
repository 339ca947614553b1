/*
 * Tests HttpClient against a MockWebServer. It covers a synchronous GET with query parameters, a
 * JSON POST, and the asynchronous request whose answer is delivered on the main thread. It also
 * checks the status 500 that comes back when a request cannot be made.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void getWithParamsAndPostJsonReachTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("city=Hangzhou"));
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"ok\":1}"));
        // LinkedHashMap keeps insertion order, so the query string is expected with uid first and
        // q second.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", "42");
        params.put("q", "a b");

        HttpResponse got = new HttpClient().getWithParams(server.url("/ip").toString(), params);
        assertEquals(200, got.getStatusCode());
        assertEquals("city=Hangzhou", got.getContent());
        // The space in "a b" is percent-encoded as %20.
        assertEquals("/ip?uid=42&q=a%20b", server.takeRequest().getPath());

        HttpResponse posted = new HttpClient().postJson(server.url("/order").toString(), "{\"id\":7}");
        assertEquals(201, posted.getStatusCode());
        assertEquals("{\"ok\":1}", posted.getContent());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("{\"id\":7}", request.getBody().readUtf8());
    }

    // The answer comes on the main thread; a request that cannot be sent answers 500.
    @Test
    public void requestAsyncAnswersOnTheMainThreadAndFailuresAnswer500() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));
        final HttpResponse[] got = new HttpResponse[1];
        final boolean[] onMain = new boolean[1];
        // The callback records the response and whether it ran on the main looper.
        new HttpClient().requestAsync(server.url("/ping").toString(), "{}", response -> {
            got[0] = response;
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
        });
        // Polls up to 250 × 20 ms, idling the main looper each round, because under Robolectric
        // the callback posted there runs only when the looper is idled.
        for (int i = 0; i < 250 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(got[0]);
        assertEquals("pong", got[0].getContent());
        assertTrue(onMain[0]);

        // An unparseable URL yields status 500 instead of throwing.
        assertEquals(500, new HttpClient().get("not a url").getStatusCode());
        // A server that is started and then shut down leaves a port with nothing listening, so the
        // connection fails and post answers 500.
        MockWebServer closed = new MockWebServer();
        closed.start();
        closed.shutdown();
        assertEquals(500, new HttpClient().post(closed.url("/gone").toString(), "x").getStatusCode());
    }
}
