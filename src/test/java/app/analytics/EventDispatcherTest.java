package app.analytics;

import static org.junit.Assert.assertEquals;

import app.assets.secure.MmkvStore;
import app.strings.xor.StringDecoder;

import com.game.analytics.tracking.AnalyticsPlugins;
import com.game.bridge.SdkBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    // The behaviour event (its name hidden) is counted per source and result, and told to a subscribed listener.
    @Test
    public void behaviourEventsAreCountedAndHandedOn() throws Exception {
        AnalyticsPlugins.load();
        final List<String> heard = new ArrayList<>();
        String behaviour = StringDecoder.decryptString(new byte[]{}, 211);
        EventDispatcher.getInstance().setRegisteredEvents(new ArrayList<>(Collections.singletonList(behaviour)));
        EventDispatcher.getInstance().setListener((event, map) -> heard.add(map.toString()));
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decryptString(new byte[]{}, 19), "reward");
        SdkBridge.logEventWithParams(behaviour, params);
        SdkBridge.logEventWithParams("other", params);

        assertEquals(Collections.singletonList("{=reward}"), heard);
        // The source and success counters' key prefixes are both hidden (""), so they share the key "reward":
        // the event counts once for its source and once for its result there.
        assertEquals(2, MmkvStore.getInt("reward", 0));
    }
}
