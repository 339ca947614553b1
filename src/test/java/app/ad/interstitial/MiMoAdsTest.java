package app.ad.interstitial;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.manager.AdManager;
import ad.manager.AdRegistry;
import ad.manager.AdRequest;
import ad.manager.ConfigStore;
import ad.manager.PopupManager;
import ad.manager.PopupRecord;
import ad.manager.TestAdapter;
import app.ad.overlay.AdInfo;
import app.ad.overlay.OverlayView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.ads.adapter.AdNetworkAdapter;
import com.sdk.bridge.SdkBridge;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

// The MiMo back-end with the ad SDK stand-in: the ad module creates AdNetworkAdapter by name, the game's requests
// reach RequestManager through it, and the answers come back to the game's slot ("unit-1", or "" for no-fill).
// The ad type names are hidden ("" here), so RequestManager's type switches match no type: the tests then call
// the manager that the switch names for the type. Splash and template ads (openSplash) need no type.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiMoAdsTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private AdNetworkAdapter network;
    private Heard game;
    private Heard empty;

    // What the game hears: its slot's answers and the clicks.
    static class Heard extends TestAdapter.Events implements PopupManager.PopupCallback {
        public void onClicked(AdRequest ad) { heard.add("click"); }
        public void onDismiss(AdRequest ad) { }
        public void onHide(AdRequest ad) { }
        public void onShow(AdRequest ad) { }
        public void onUpdate(AdRequest ad, PopupRecord record) { }
    }

    @Before
    public void setUp() {
        RequestManager.instance = null;
        MiMoSdkInitializer.instance = null;
        SplashAdManager.instance = null;
        AdManager.instance = null;
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        network = (AdNetworkAdapter) AdManager.getInstance().adapters.get(0);
        game = new Heard();
        AdManager.getInstance().addAdSlot("unit-1", game);
        empty = new Heard();
        AdManager.getInstance().addAdSlot("", empty);
    }

    // The Activity closes, and the singletons let go of it.
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        RequestManager.instance = null;
        SplashAdManager.instance = null;
        AdRegistry.getInstance().ads.clear();
        AdRegistry.getInstance().containers.clear();
    }

    // The game's ad config starts the SDK with its MiMo app id (under a hidden key, "" here).
    private RequestManager start() {
        ConfigStore config = new ConfigStore();
        assertTrue(config.loadConfig("{\"\":\"app-1\"}"));
        network.loadAdSource(config);
        idle(0);
        assertTrue(MiMoSdkInitializer.getInstance().isInitialized());
        return RequestManager.getInstance();
    }

    private AdRequest request(String placementId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("placementId", placementId);
        AdRequest request = new AdRequest(params);
        PopupManager.getInstance().idListeners.put(request.getId(), placementId.isEmpty() ? empty : game);
        return request;
    }

    // The game's load, through AdNetworkAdapter to RequestManager, where the type switch stops it.
    private AdRequest load(String placementId) {
        AdRequest request = request(placementId);
        AdManager.getInstance().loadAd(request);
        idle(0);
        assertEquals(AdRequest.STATE_LOADING, request.getState());
        return request;
    }

    private void assertNoFill(Consumer<AdRequest> manager) {
        manager.accept(load(""));
        idle(0);
        assertEquals(asList("result false"), empty.heard);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View content(int fromTop) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1 - fromTop);
    }

    // The stand-in ad's corner button (close or skip).
    private static void corner(View ad) {
        ((ViewGroup) ad).getChildAt(1).performClick();
    }

    private void screenshot(String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // Loads queued before the start run once it is done; a splash opened before it (openSplash) waits for it
    // too, but its placement id is under a hidden key, so the splash it builds has none and is not filled.
    @Test
    public void theSdkStartsOnceAndRunsWhatWaitedForIt() {
        AdRequest queued = request("unit-1");
        AdManager.getInstance().loadAd(queued);
        network.openSplash("trigger", "app-1", "code", "");
        RequestManager manager = RequestManager.getInstance();
        assertEquals(1, manager.pendingRequests.size());
        idle(0);
        assertTrue(MiMoSdkInitializer.getInstance().isInitialized());
        assertEquals(0, manager.pendingRequests.size());
        assertEquals(AdRequest.STATE_LOADING, queued.getState());
        assertEquals(AdRequest.STATE_FAILED, manager.currentRequest.getState());
    }

    // Each caller of the SDK's start hears its own answer: one whose start failed (no app id), then one that
    // asked before that answer came, which starts it.
    @Test
    public void everyCallerOfTheStartHearsItsAnswer() {
        ArrayList<String> answers = new ArrayList<>();
        MiMoSdkInitializer.getInstance().init("", () -> answers.add("first"));
        MiMoSdkInitializer.getInstance().init("app-1", () -> answers.add("second"));
        idle(0);
        assertEquals(asList("first", "second"), answers);
        assertTrue(MiMoSdkInitializer.getInstance().isInitialized());
    }

    // Two ads opened while the SDK starts each open once it has, as asked: a template ad, then a splash.
    @Test
    public void adsOpenedWhileTheSdkStartsOpenAsAsked() {
        AdRequest template = request("unit-1");
        AdRequest splash = request("unit-1");
        template.addParam("appId", "app-1");
        splash.addParam("appId", "app-1");
        network.openSplash(template, "template");
        network.openSplash(splash, "");
        idle(0);
        assertEquals(AdRequest.STATE_PENDING, template.getState());
        assertEquals(AdRequest.STATE_SHOWN, splash.getState());
    }

    @Test
    public void bannerIsShownAtTheBottomClickedAndClosed() throws Exception {
        RequestManager manager = start();
        AdRequest request = load("unit-1");
        manager.bannerAdManager.prepareBanner(request);
        // Its load case done, the game's show opens it (the open case, past the type switch, loads and shows it).
        assertEquals(1, SdkBridge.showAd("{\"\":\"" + request.getId() + "\"}"));
        manager.bannerAdManager.openBanner(request, AdRegistry.getInstance().createActivityHost(request));
        idle(0);
        FrameLayout layout = manager.bannerAdManager.layouts.get(request.getId());
        screenshot("target/ad-banner.png");
        layout.getChildAt(0).performClick();
        manager.bannerAdManager.closeBanner(request);
        assertEquals(asList("loaded", "result true", "show", "click", "close"), game.heard);
        assertNull(layout.getParent());
        assertNoFill(none -> manager.bannerAdManager.openBanner(none, AdRegistry.getInstance().createActivityHost(none)));
    }

    // Shown 500 ms after the game opens it; a shown interstitial counts as rewarded when it is closed.
    @Test
    public void interstitialIsShownOverTheGameAndClosed() throws Exception {
        RequestManager manager = start();
        AdRequest request = load("unit-1");
        manager.interstitialAdManager.loadAd(request);
        idle(0);
        manager.interstitialAdManager.showAd(request, AdRegistry.getInstance().createActivityHost(request));
        idle(499);
        assertEquals(asList("loaded", "result true"), game.heard);
        idle(1);
        View ad = content(0);
        screenshot("target/ad-interstitial.png");
        ad.performClick();
        corner(ad);
        assertEquals(asList("loaded", "result true", "show", "click", "reward", "close"), game.heard);
        assertNull(ad.getParent());
        assertNoFill(manager.interstitialAdManager::loadAd);
    }

    // The reward comes once the video has played; closed before that, the show fails.
    @Test
    public void rewardVideoRewardsOnlyAWatchedVideo() {
        RequestManager manager = start();
        AdRequest watched = load("unit-1");
        Heard again = new Heard();
        AdManager.getInstance().addAdSlot("unit-1", again);
        AdRequest skipped = load("unit-1");
        for (AdRequest request : asList(watched, skipped)) {
            manager.rewardVideoAdHelper.loadAd(request);
            idle(0);
            manager.rewardVideoAdHelper.showAd(request, AdRegistry.getInstance().createActivityHost(request));
            idle(request == watched ? MMRewardVideoAd.VIDEO_MILLIS : 0);
            corner(content(0));
        }
        assertEquals(asList("loaded", "result true", "show", "reward", "close"), game.heard);
        assertEquals(asList("loaded", "result true", "show", "show failed ", "close"), again.heard);
        assertNoFill(manager.rewardVideoAdHelper::loadAd);
    }

    // openSplash with the splash event type (hidden, "" here) shows a splash over the game until it ends.
    @Test
    public void splashIsShownFromTheAdapterUntilItEnds() throws Exception {
        start();
        AdRequest request = request("unit-1");
        network.openSplash(request, "");
        idle(0);
        assertEquals(asList("show"), game.heard);
        screenshot("target/ad-splash.png");
        idle(MMAdSplash.SHOW_MILLIS);
        assertEquals(asList("show", "close"), game.heard);
        assertEquals(0, ((ViewGroup) content(0)).getChildCount());
        network.openSplash(request(""), "");
        idle(0);
        assertEquals(asList("result false"), empty.heard);
    }

    // openSplash with another event type loads a template ad; the native view that shows it attaches it.
    @Test
    public void templateAdIsRenderedWhenItsViewAttaches() {
        start();
        AdRequest request = request("unit-1");
        network.openSplash(request, "template");
        idle(0);
        AdInfo info = (AdInfo) AdRegistry.getInstance().getProviderFor(request);
        ViewGroup container = (ViewGroup) info.getView();
        info.attachOverlay(new OverlayView.Builder((View) container.getParent()).build(), new ArrayList<>(), null);
        idle(0);
        View ad = container.getChildAt(0);
        ad.performClick();
        corner(ad);
        assertEquals(asList("loaded", "result true", "click", "close"), game.heard);
        assertEquals(0, container.getChildCount());
        network.openSplash(request(""), "template");
        idle(0);
        assertEquals(asList("result false"), empty.heard);
    }

    // A template ad's view that attaches again, after another one's, does not show it again.
    @Test
    public void templateAdIsShownOnceWhenItsViewAttachesAgain() {
        start();
        AdRequest first = request("unit-1");
        AdRequest second = request("unit-1");
        network.openSplash(first, "template");
        network.openSplash(second, "template");
        idle(0);
        AdInfo firstInfo = (AdInfo) AdRegistry.getInstance().getProviderFor(first);
        AdInfo secondInfo = (AdInfo) AdRegistry.getInstance().getProviderFor(second);
        for (AdInfo info : asList(firstInfo, secondInfo, firstInfo)) {
            View container = (View) info.getView().getParent();
            info.attachOverlay(new OverlayView.Builder(container).build(), new ArrayList<>(), null);
            idle(0);
        }
        assertEquals(1, ((ViewGroup) firstInfo.getView()).getChildCount());
        assertEquals(1, ((ViewGroup) secondInfo.getView()).getChildCount());
    }

    // A feed ad that the game shows while it loads is opened once its native data is there: the native views
    // are reached (with the view type hidden, "" here, they fail the show) and the data is let go.
    @Test
    public void feedAdShownWhileLoadingIsOpenedWithItsData() {
        RequestManager manager = start();
        AdRequest request = load("unit-1");
        assertEquals(0, SdkBridge.showAd("{\"\":\"" + request.getId() + "\"}"));
        manager.feedAdController.requestFeedAd(request);
        idle(0);
        assertNull(AdRegistry.getInstance().pendingAd);
        assertEquals(asList("loaded", "result true", "show failed "), game.heard);
        assertNull(AdRegistry.getInstance().nativeAdManager.getNativeDataById(request.getId()));
    }

    // The feed ad becomes native ad data (texts, image, the ad logo); registered when its view attaches, it
    // counts the exposure and clicks, and is destroyed with the view.
    @Test
    public void feedAdBecomesNativeDataAndCountsItsView() {
        RequestManager manager = start();
        AdRequest request = load("unit-1");
        manager.feedAdController.requestFeedAd(request);
        idle(0);
        AdInfo info = (AdInfo) AdRegistry.getInstance().getProviderFor(request);
        assertEquals("Open", info.getButtonText());
        assertNull(info.getVideoUrl());
        assertTrue(info.getImageUrls().get(0).startsWith("file:"));
        assertNotNull(info.getMedia());
        FrameLayout view = new FrameLayout(activity);
        info.attachAd(view, new ArrayList<>(), null);
        idle(0);
        view.performClick();
        info.release();
        assertEquals(asList("loaded", "result true", "show", "click", "close"), game.heard);
        assertEquals(0, manager.feedAdController.feedAds.size());
        assertNoFill(manager.feedAdController::requestFeedAd);
    }
}
