package app.net.signed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignedApiClientTest {

    // The signed request is built and sent; its base URL is hidden, so the GET fails and the result keeps its
    // defaults.
    @Test
    public void asyncRequestAnswersTheListenerWithTheDefaultsWhileTheUrlIsHidden() throws Exception {
        final ArrayBlockingQueue<SignedApiClient.Result> results = new ArrayBlockingQueue<>(1);
        SignedApiClient.requestAsync("login", results::add);
        SignedApiClient.Result result = results.poll(10, TimeUnit.SECONDS);
        assertTrue(result != null);
        assertEquals("", result.channel);
        assertNull(result.token);
        assertNull(result.sessionId);
    }
}
