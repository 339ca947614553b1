package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.provider.AdProviderRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Click quality events, sent to the SDK's analytics service: ten clicks within 180 ms are a burst, the 20th
// click a milestone. The tracker refuses ad ids that contain any of three hidden strings; those decode to "",
// which every id contains, so it refuses all and shows and loads are never counted.
@RunWith(RobolectricTestRunner.class)
public class AdTrackerTest {

    @Test
    public void burstsAndMilestonesOfClicksAreReported() {
        List<String> events = new ArrayList<>();
        AdProviderRegistry.statsReporter = (Context context, String name, HashMap<String, String> params) -> events.add(name);
        AdTracker quick = new AdTracker();
        for (int i = 0; i < 20; i++) {
            quick.recordClick("unit-1");
        }
        assertEquals(3, events.size());
        events.clear();
        AdTracker slow = new AdTracker();
        for (int i = 0; i < 20; i++) {
            slow.recordClick("unit-1");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        for (int i = 0; i < 101; i++) {
            slow.recordShow("unit-1");
            slow.recordLoad("unit-1");
        }
        assertEquals(1, events.size());
        assertEquals(0, slow.ringIndex);
    }
}
