package ad.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.events.base.ActionHandler;
import app.events.base.PopupEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// AdAdapter's own paths through a network's agents: the game's ad config starts the network through the init
// agent, a load waits (2 s at a time) while that agent is not enabled, and a splash opens through the splash
// agent with the init agent as its handler.
@RunWith(RobolectricTestRunner.class)
public class AdAdapterTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void theAgentsStartTheNetworkHoldLoadsAndOpenTheSplash() {
        AdAdapter adapter = new AdAdapter() {
            @Override
            public String getName() {
                return "agents";
            }

            @Override
            public void checkAD(AdRequest ad) {
            }
        };
        adapter.baseInitAgent = new ActionHandler() {
            @Override
            public void onEvent(ConfigStore config, Callback callback) {
                calls.add("start " + config.getFallbackValue());
                enabled = true;
            }
        };
        PopupEvent splash = new PopupEvent() {
            @Override
            public void openAd(AdRequest request, ActivityHost host) {
            }

            @Override
            public void loadAd(AdRequest request) {
            }

            @Override
            public void closeAd() {
            }

            @Override
            public void init(String id, String str, String str3, String str2) {
                calls.add("splash " + id + str + str3 + str2);
            }
        };
        adapter.baseSplashAgent = splash;
        AdRequest request = AdManagerTest.request("adType", "x");
        adapter.loadAD(request);
        assertEquals(AdRequest.STATE_IDLE, request.getState());
        ConfigStore config = new ConfigStore();
        config.loadConfig("{\"\":\"app-1\"}");
        adapter.loadAdSource(config);
        adapter.loadAdSource(config);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The retried load went through the type dispatch; the type names are hidden (""), so it failed.
        assertEquals(AdRequest.STATE_FAILED, request.getState());
        adapter.openSplash("a", "b", "c", "d");
        assertEquals(asList("start app-1", "splash abcd"), calls);
        assertSame(adapter.baseInitAgent, splash.handler);
    }

    @Test
    public void aConfiguredDelayHoldsTheLoadOnceWithoutAnInitAgent() {
        AdAdapter adapter = new AdAdapter() {
            @Override
            public String getName() {
                return "delayed";
            }

            @Override
            public void checkAD(AdRequest ad) {
            }
        };
        adapter.setDelayLoadAdTime(1);
        AdRequest request = AdManagerTest.request("adType", "x");
        adapter.loadAD(request);
        assertEquals(AdRequest.STATE_IDLE, request.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the delay the load went through the type dispatch (hidden type names: failed).
        assertEquals(AdRequest.STATE_FAILED, request.getState());
    }
}
