/*
 * Checks how work reaches the Android main thread. A task run by TaskExecutor posts its result
 * through ThreadUtils.runOnMainThread, and that result waits in the main looper's queue until the
 * test idles it. The same call made on the main thread runs at once. A delayed post through
 * HandlerUtils only fires once Robolectric's paused looper clock has advanced by its full delay.
 */
package app.assets.secure;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.executor.TaskExecutor;
import app.sdk.core.support.task.BackgroundTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    /**
     * True only when the calling thread's looper is the main looper; a pool thread with no looper
     * gets null here, so false.
     */
    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // A background task hands its result to the main thread, as HttpClient.requestAsync does.
    @Test
    public void backgroundWorkReachesTheMainThroughTheMainHandler() throws Exception {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(new BackgroundTask() {
            @Override
            public void doInBackground() {
                seen.add("background on main: " + onMain());
                ThreadUtils.runOnMainThread(() -> seen.add("result on main: " + onMain()));
                done.countDown();
            }
        });
        // The latch opens after the result is posted, so at this point the posted lambda is queued
        // but has not run, as the next assertion shows.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(singletonList("background on main: false"), seen);
        // Robolectric's main looper is paused, so the queued result runs only when it is idled
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("background on main: false", "result on main: true"), seen);
    }

    @Test
    public void onTheMainThreadItRunsAtOnceAndADelayedPostWaits() {
        List<String> seen = new ArrayList<>();
        // Posted first but due 1000 ms later, so "now" is recorded ahead of it.
        HandlerUtils.postDelayed(() -> seen.add("later"), 1000);
        ThreadUtils.runOnMainThread(() -> seen.add("now"));
        assertEquals(singletonList("now"), seen);
        // After 999 ms of looper time the delayed task is still 1 ms short; the next 1 ms brings
        // it to exactly 1000 and it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(singletonList("now"), seen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(asList("now", "later"), seen);
    }
}
