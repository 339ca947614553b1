package ad.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.assets.modules.lifecycle.ModuleLifecycle;
import app.events.impl.PopupServiceImpl;
import app.telemetry.SdkBootstrap;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The ad module: requests handed to the adapter of their network and answered back to the game's slot.
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private TestAdapter network;
    private TestAdapter.Events game;

    @Before
    public void setUp() {
        AdManager.instance = null;
        AdRegistry.getInstance().ads.clear();
        AdRegistry.getInstance().pendingAd = null;
        network = new TestAdapter();
        AdManager.getInstance().adapters.add(network);
        game = new TestAdapter.Events();
        AdManager.getInstance().addAdSlot("unit-1", game);
    }

    static AdRequest request(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new AdRequest(params);
    }

    // The ad module is in the module registry: its adapters start on the game's Activity once the SDK is
    // initialised (after the privacy consent), and on each Activity created after that.
    @Test
    public void theAdaptersStartOnTheActivityOnceTheSdkIsInitialised() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBootstrap.dispatchActivityCreate(activity);
        assertTrue(network.started.isEmpty());
        for (ModuleLifecycle module : SdkBootstrap.getServices(ModuleLifecycle.class)) {
            if (module instanceof PopupServiceImpl) {
                module.initSdk(activity);
            }
        }
        assertEquals(asList(activity), network.started);
        SdkBootstrap.dispatchActivityCreate(activity);
        assertEquals(2, network.started.size());
    }

    // Each answer reaches the slot of the request's ad unit, once: a second load answer is dropped, a failure
    // after the show fails the show, and the close releases the slot.
    @Test
    public void answersReachTheSlotOfTheRequestsUnitOnce() {
        TestAdapter.Events other = new TestAdapter.Events();
        AdManager.getInstance().addAdSlot("unit-2", other);
        AdRequest request = request("placementId", "unit-1", "sdkName", "test");
        AdManager.getInstance().loadAd(request);
        request.onLoaded();
        request.onShow();
        request.notifyRewarded();
        request.onError("", "render", "3", "");
        request.onClose();
        assertEquals(asList("loaded", "result true", "show", "reward", "show failed render", "close"), game.heard);
        assertTrue(other.heard.isEmpty());
        assertEquals(1, AdManager.getInstance().adSlots.size());
    }

    // A network that leaves the type dispatch to AdAdapter: the ad type names are hidden and decode to "", so no
    // type matches and the request fails back to the game; so does a request for a network that isn't there.
    @Test
    public void aRequestOfAHiddenTypeOrAnUnknownNetworkFails() {
        AdManager.getInstance().adapters.add(new AdAdapter() {
            @Override
            public String getName() {
                return "base";
            }

            @Override
            public void checkAD(AdRequest ad) {
            }
        });
        AdRequest request = request("placementId", "unit-1", "sdkName", "base", "adType", "x");
        AdManager.getInstance().loadAd(request);
        assertEquals(asList("result false"), game.heard);
        assertEquals(AdRequest.STATE_FAILED, request.getState());
        AdRequest unknown = request("sdkName", "other");
        AdManager.getInstance().loadAd(unknown);
        assertEquals(AdRequest.STATE_FAILED, unknown.getState());
    }

    @Test
    public void aRequestLeftUnansweredTimesOut() {
        AdRequest request = request("placementId", "unit-1", "sdkName", "test", "silent", "1", "timeout", "500");
        AdManager.getInstance().loadAd(request);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(game.heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(asList("result false"), game.heard);
    }

    // An ad the game asks to show before it is loaded waits and is shown once it is.
    @Test
    public void anAdAskedForBeforeItIsLoadedIsShownOnceItIs() {
        Robolectric.buildActivity(Activity.class).setup();
        AdRequest request = request("id", "9", "placementId", "unit-1", "sdkName", "test", "silent", "1");
        AdManager.getInstance().loadAd(request);
        ConfigStore config = new ConfigStore();
        assertTrue(config.loadConfig("{\"\":\"9\"}"));
        assertFalse(AdRegistry.getInstance().loadAd(config));
        request.onLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("loaded", "result true", "show"), game.heard);
    }
}
