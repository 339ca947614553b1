/*
 * Exercises SdkBridge's ad calls against a TestAdapter registered on a freshly reset AdManager.
 * setUp clears the singleton and the registry, adds the adapter and a slot that records game
 * events, then calls initAdManager, so each test starts without ads. Ad lists and JSON replies
 * enter through reportAdEvent and are processed after the main looper is idled. The first test
 * follows one ad from load to hide, then a cache delete and a web page. The second test routes a
 * JSON reply to a per-id popup listener.
 */
package com.sdk.bridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ad.manager.AdManager;
import ad.manager.AdRegistry;
import ad.manager.AdRequest;
import ad.manager.PopupManager;
import ad.manager.PopupRecord;
import ad.manager.TestAdapter;

import android.app.Activity;
import android.os.Looper;

import com.web.WebActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The game's ad calls. The game's ad config must hold a required key and names the ad to show by its default
// value; both keys are hidden and decode to "", so the config {"":"7"} shows ad 7. The id key of a JSON reply
// is hidden too.
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {

    /**
     * This records the callbacks that the "unit-1" slot receives, in the order they arrive.
     */
    private TestAdapter.Events game;

    @Before
    public void setUp() {
        // Nulling the singleton makes getInstance build a new manager, so adapters and slots from
        // an earlier test do not carry over.
        AdManager.instance = null;
        AdRegistry.getInstance().ads.clear();
        AdManager.getInstance().adapters.add(new TestAdapter());
        game = new TestAdapter.Events();
        // The slot name matches the placementId given to ad 7 below, so that ad's callbacks reach
        // these events.
        AdManager.getInstance().addAdSlot("unit-1", game);
        SdkBridge.initAdManager();
    }

    private static void idle() {
        // 100 ms of main-looper time lets work posted by reportAdEvent run before the test asserts
        // on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theGameLoadsShowsAndHidesAnAdOfItsList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list holds two ads, 7 with a placement and SDK name and 8 with an id only, so the
        // count is 2.
        SdkBridge.reportAdEvent("[{\"id\":\"7\",\"placementId\":\"unit-1\",\"sdkName\":\"test\"},{\"id\":\"8\"}]");
        idle();
        assertEquals(2, SdkBridge.getAdCount());
        SdkBridge.setAdPosition("bottom", 7);
        SdkBridge.loadAd("7", false);
        // Right after loadAd the request is still pending, because no loaded callback has been
        // processed yet.
        assertEquals(AdRequest.STATE_PENDING, SdkBridge.getAdStatus(7));
        assertEquals(0, SdkBridge.showAd("{\"id\":\"7\"}"));
        assertEquals(1, SdkBridge.showAd("{\"\":\"7\"}"));
        // Showing ad 7 puts one view into the container registered for the "bottom" position set
        // above.
        assertEquals(1, AdRegistry.getInstance().getContainer("bottom").getChildCount());
        assertEquals(AdRequest.STATE_SHOWN, SdkBridge.queryAdState(7));
        SdkBridge.hideAd("7");
        // The slot hears loaded, the show result, show and close in that order, and the close
        // comes from hideAd.
        assertEquals(asList("loaded", "result true", "show", "close"), game.heard);
        SdkBridge.deleteCache("8");
        // Deleting ad 8's cache removes it from the list, so the count drops from 2 to 1.
        assertEquals(1, SdkBridge.getAdCount());
        SdkBridge.openWebPage("http://127.0.0.1/");
        // The web page opens as WebActivity, started from the activity built at the top of the
        // test.
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aJsonReplyForAnAdReachesItsListenersWithTheAdsContent() {
        // The reply registers ad 4 together with its content "hello", once the looper is idled.
        SdkBridge.reportAdEvent("{\"id\":\"4\",\"content\":\"hello\"}");
        idle();
        final List<String> records = new ArrayList<>();
        PopupManager.getInstance().idListeners.put(4, new PopupManager.PopupCallback() {
            public void onClicked(AdRequest r) { }
            public void onDismiss(AdRequest r) { }
            public void onHide(AdRequest r) { }
            public void onShow(AdRequest r) { }
            public void onUpdate(AdRequest r, PopupRecord record) { records.add(record.getContent()); }
        });
        // The reply names ad 4, so only the listener stored under id 4 gets onUpdate, with a
        // record whose content is "hello".
        SdkBridge.onJsonResponse(0, "{\"\":\"4\"}");
        assertEquals(asList("hello"), records);
    }
}
