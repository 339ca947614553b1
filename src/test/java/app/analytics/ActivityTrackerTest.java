/*
 * Calls OwnServerReporter's lifecycle callbacks by hand for a created GameActivity and checks that
 * the shared UsageTimer taken from ActivityTracker adds up the seconds spent in the foreground
 * over two resume and pause rounds.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ex.ssly.mi.GameActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    /**
     * Advances the clock by the given seconds between resume and pause, then idles 60 seconds
     * more; the 8-second total below shows those paused seconds are not counted.
     */
    private static void play(OwnServerReporter plugin, Activity activity, int seconds) {
        plugin.onResume(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        plugin.onPause(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    // The session starts on the logo (launcher) activity; time in front is added up over pause and resume.
    @Test
    public void onlineTimeIsCountedAcrossPauseAndResume() {
        Activity logo = Robolectric.buildActivity(GameActivity.class).create().get();
        OwnServerReporter plugin = new OwnServerReporter();
        UsageTimer timer = ActivityTracker.sharedInstance().activeTrackers.get(0);
        // Zeroing the timer keeps earlier state out of the sums.
        timer.totalSeconds = 0;
        timer.lastTickMillis = 0;
        plugin.onCreate(logo);
        play(plugin, logo, 5);
        play(plugin, logo, 3);
        // The two rounds give 5 + 3 = 8, and the stored and today counters match that total.
        assertEquals(8, timer.totalSeconds);
        assertEquals(8, timer.storedSeconds);
        assertEquals(8, timer.todaySeconds);
        plugin.onDestroy(logo);
        // onDestroy resets lastTickMillis to 0.
        assertEquals(0, timer.lastTickMillis);
    }
}
