/*
 * Routes ad requests to one of six per-format managers by matching each request's ad type string,
 * then calls that manager's load, open or close method. All managers live in one lazily created
 * shared instance. Requests that arrive before the SDK reports itself initialized are held back:
 * loadAd keeps them in pendingRequests, and openSplash keeps them in waitingRequests with their
 * event type and starts initialization through startSdk. When initialization succeeds, the
 * callback first shows each waiting splash request, then replays the pending loads through loadAd,
 * and clears both maps. A type that matches no known string is ignored by every dispatch method.
 */
package app.ad.interstitial;

import ad.manager.AdRequest;
import ad.manager.ActivityHost;
import app.assets.secure.LogUtil;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestManager {
    /**
     * Holds the shared object that getInstance creates on its first call and returns from then on.
     */
    public static RequestManager instance;
    /**
     * Set when startSdk begins initialization, so further calls made while it is in progress do
     * not start a second init.
     */
    public boolean loading;
    /**
     * Both openSplash overloads write the latest splash request held back while waiting for
     * initialization here.
     */
    public AdRequest currentRequest;
    // The requests handled before the SDK has started, each with its event type, in order.
    public Map<AdRequest, String> waitingRequests = new LinkedHashMap<>();
    /**
     * Keyed by the request id as a string, so a second request with the same id replaces the first
     * and only the later one is replayed. Being a HashMap, replay order need not match arrival
     * order.
     */
    public Map<String, AdRequest> pendingRequests = new HashMap<>();
    public BannerAdManager bannerAdManager;
    public FeedAdController feedAdController;
    public TemplateAdManager templateAdManager;
    public SplashAdFacade splashAdFacade;
    public RewardVideoAdHelper rewardVideoAdHelper;
    public InterstitialAdManager interstitialAdManager;

    /**
     * Builds each manager and calls one method on it straight away; the results of those calls are
     * discarded.
     */
    public RequestManager() {
        bannerAdManager = new BannerAdManager();
        bannerAdManager.updateMaxWidth();
        feedAdController = new FeedAdController();
        feedAdController.initAdLimit();
        templateAdManager = new TemplateAdManager();
        templateAdManager.canShow();
        splashAdFacade = new SplashAdFacade();
        splashAdFacade.isSupported();
        rewardVideoAdHelper = new RewardVideoAdHelper();
        rewardVideoAdHelper.isAvailable();
        interstitialAdManager = new InterstitialAdManager();
        interstitialAdManager.isSupported();
    }


    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Passes the request to all six managers whatever its type, so each manager must tolerate
     * requests of formats it does not own.
     */
    public void clearTimedOutAd(AdRequest adRequest) {
        bannerAdManager.clearBanner(adRequest);
        feedAdController.removeFeed(adRequest);
        templateAdManager.clearAdState(adRequest);
        splashAdFacade.detach(adRequest);
        rewardVideoAdHelper.destroyAd(adRequest);
        interstitialAdManager.destroyAd(adRequest);
    }

    /**
     * Defers the request if the SDK is not ready; otherwise it maps the ad type to an index and
     * hands the request to the manager for that format's load step.
     */
    public void loadAd(AdRequest request) {
        String type = request.getAdType();

        // Requests are queued until the SDK has been initialized
        if (!MiMoSdkInitializer.getInstance().isInitialized()) {
            // Concatenating with an empty literal turns the id into the map key, so this works
            // whatever type getId returns.
            pendingRequests.put("" + request.getId(), request);
            return;
        }

        StringBuilder logBuilder = new StringBuilder();
        // The log line records the ad type, the request id and how many requests are still
        // pending.
        logBuilder.append(StringDecoder.decryptString(new byte[]{}, 108)).append(type).append(XorStringDecoder.decode(new byte[]{}, 90)).append(request.getId()).append(XorStringDecoder.decode(new byte[]{}, 103)).append(pendingRequests.size());
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 70), logBuilder.toString());

        // Match the type by hash first, then confirm it with equals
        int index = -1;
        // A null ad type throws NullPointerException here, but only after the init check, so
        // before init a null-typed request is still queued. A string sharing a listed hash but
        // differing in text fails the equals check and leaves index at -1.
        switch (type.hashCode()) {
            case -2143881299:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 115))) {
                    index = 0;
                }
                break;
            case -1733298371:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 166))) {
                    index = 1;
                }
                break;
            case -1643404568:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 220))) {
                    index = 2;
                }
                break;
            case -1396342996:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 103))) {
                    index = 3;
                }
                break;
            case -985760068:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 63))) {
                    index = 4;
                }
                break;
            case -895866265:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 57))) {
                    index = 5;
                }
                break;
            case 108417:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 177))) {
                    index = 6;
                }
                break;
            case 112202875:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 80))) {
                    index = 7;
                }
                break;
            case 115328330:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 128))) {
                    index = 8;
                }
                break;
            case 433879839:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 237))) {
                    index = 9;
                }
                break;
            default:
                break;
        }

        // Indices 0, 1, 2 and 6 all go to the template manager, and indices 4 and 9 both go to the
        // interstitial manager. An index of -1 drops the request without any log.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 6:
                templateAdManager.requestAd(request);
                break;

            case 3:
                bannerAdManager.prepareBanner(request);
                break;

            case 4:
                    // Before the interstitial load, this logs the type, id and placement id; cases
                    // 7 and 9 log the same three fields.
                    StringBuilder log1 = new StringBuilder();
                    log1.append(XorStringDecoder.decode(new byte[]{}, 157)).append(type).append(XorStringDecoder.decode(new byte[]{}, 219)).append(request.getId()).append(StringDecoder.decryptString(new byte[]{}, 56)).append(request.getPlacementId());
                    LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 20), log1.toString());
                    interstitialAdManager.loadAd(request);
                break;

            case 5:
                splashAdFacade.prepareAd(request);
                break;

            case 7:
                    StringBuilder log2 = new StringBuilder();
                    log2.append(StringDecoder.decryptString(new byte[]{}, 50)).append(type).append(XorStringDecoder.decode(new byte[]{}, 180)).append(request.getId()).append(XorStringDecoder.decode(new byte[]{}, 124)).append(request.getPlacementId());
                    LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 158), log2.toString());
                    rewardVideoAdHelper.loadAd(request);
                break;

            case 8:
                feedAdController.requestFeedAd(request);
                break;

            case 9:
                    StringBuilder log3 = new StringBuilder();
                    log3.append(XorStringDecoder.decode(new byte[]{}, 69)).append(type).append(StringDecoder.decryptString(new byte[]{}, 250)).append(request.getId()).append(StringDecoder.decryptString(new byte[]{}, 238)).append(request.getPlacementId());
                    LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 132), log3.toString());
                    interstitialAdManager.loadAd(request);
                break;

            default:
                break;
        }
    }


    /**
     * Uses the same type matching as loadAd but has no init check, so it assumes the request was
     * already loaded. Each format's show-side method receives the host along with the request.
     */
    public void openAd(AdRequest request, ActivityHost host) {
        String type = request.getAdType();

        // Match the type by hash first, then confirm it with equals
        int index = -1;
        switch (type.hashCode()) {
            case -2143881299:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 228))) {
                    index = 0;
                }
                break;
            case -1733298371:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 104))) {
                    index = 1;
                }
                break;
            case -1643404568:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 39))) {
                    index = 2;
                }
                break;
            case -1396342996:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 22))) {
                    index = 3;
                }
                break;
            case -985760068:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 20))) {
                    index = 4;
                }
                break;
            case -895866265:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 2))) {
                    index = 5;
                }
                break;
            case 108417:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 232))) {
                    index = 6;
                }
                break;
            case 112202875:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 42))) {
                    index = 7;
                }
                break;
            case 115328330:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 41))) {
                    index = 8;
                }
                break;
            case 433879839:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 235))) {
                    index = 9;
                }
                break;
            default:
                break;
        }

        // The grouping matches loadAd's: 0, 1, 2 and 6 go to the template manager, and 4 and 9 go
        // to the interstitial manager.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 6:
                templateAdManager.onAdReady(request, host);
                break;

            case 3:
                bannerAdManager.openBanner(request, host);
                break;

            case 4:
                    StringBuilder log1 = new StringBuilder();
                    log1.append(StringDecoder.decryptString(new byte[]{}, 133)).append(type).append(StringDecoder.decryptString(new byte[]{}, 14)).append(request.getId()).append(StringDecoder.decryptString(new byte[]{}, 165)).append(request.getPlacementId());
                    LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 126), log1.toString());
                    interstitialAdManager.showAd(request, host);
                break;

            case 5:
                splashAdFacade.showInContainer(request, host);
                break;

            case 7:
                    StringBuilder log2 = new StringBuilder();
                    log2.append(XorStringDecoder.decode(new byte[]{}, 251)).append(type).append(StringDecoder.decryptString(new byte[]{}, 97)).append(request.getId()).append(StringDecoder.decryptString(new byte[]{}, 236)).append(request.getPlacementId());
                    LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 29), log2.toString());
                    rewardVideoAdHelper.showAd(request, host);
                break;

            case 8:
                feedAdController.onFeedReady(request, host);
                break;

            case 9:
                    StringBuilder log3 = new StringBuilder();
                    log3.append(XorStringDecoder.decode(new byte[]{}, 232)).append(type).append(StringDecoder.decryptString(new byte[]{}, 198)).append(request.getId()).append(XorStringDecoder.decode(new byte[]{}, 12)).append(request.getPlacementId());
                    LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 110), log3.toString());
                    interstitialAdManager.showAd(request, host);
                break;

            default:
                break;
        }
    }

    /**
     * Starts initialization only when the SDK is not yet initialized and no earlier call has set
     * loading. Otherwise it returns at once and requests wait for the init already under way.
     */
    public void startSdk(String appId, final String eventType) {
        if (!MiMoSdkInitializer.getInstance().isInitialized() && !loading) {
            loading = true;
            // Only a success callback is supplied, so nothing in this class reacts if
            // initialization fails; held requests stay queued.
            MiMoSdkInitializer.getInstance().init(appId, new MiMoSdkInitializer.SuccessCallback() {
                @Override
                public void onSuccess() {
                    // The log message ends with the number of pending load requests about to be
                    // replayed.
                    String message = StringDecoder.decryptString(new byte[]{}, 24) + pendingRequests.size();
                    LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 139), message);

                    // Splash requests are shown before pending loads are replayed. LinkedHashMap
                    // iterates them in the order openSplash added them.
                    for (Map.Entry<AdRequest, String> waiting : waitingRequests.entrySet()) {
                        showSplash(waiting.getKey(), waiting.getValue());
                    }
                    // The map is cleared only after the loop ends, because removing entries while
                    // iterating its entry set would throw ConcurrentModificationException.
                    waitingRequests.clear();
                    // Replay the requests queued before initialization
                    if (pendingRequests != null && pendingRequests.size() > 0) {
                        for (AdRequest request : pendingRequests.values()) {
                            // This relies on isInitialized already being true inside onSuccess;
                            // otherwise loadAd would put the request back into pendingRequests
                            // while that map is being iterated.
                            loadAd(request);
                        }
                        // Clearing after the replay stops the same requests from loading a second
                        // time on a later success callback.
                        pendingRequests.clear();
                    }
                }
            });
        }
    }

    /**
     * Takes the first argument as the app id and ignores the rest; an empty argument array throws
     * ArrayIndexOutOfBoundsException. It returns true whether or not initialization started.
     */
    public boolean initSdk(String... args) {
        startSdk(args[0], null);
        return true;
    }

    /**
     * Shows the splash at once when the SDK is ready; otherwise it holds the request and starts
     * initialization with the request's own app id.
     */
    public void openSplash(AdRequest request, String eventType) {
        if (!MiMoSdkInitializer.getInstance().isInitialized()) {
            this.currentRequest = request;
            // If the same request is opened again before init completes, put replaces its entry,
            // so only the latest event type is used.
            waitingRequests.put(request, eventType);
            startSdk(request.getAppId(), eventType);
            return;
        }
        showSplash(request, eventType);
    }

    /**
     * Builds an AdRequest from a parameter map holding the four caller values plus two fixed
     * entries, then follows the same ready-or-wait logic as the other overload.
     */
    public void openSplash(String triggerId, String appId, String eventCode, String eventType) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decryptString(new byte[]{}, 141), triggerId);
        params.put(XorStringDecoder.decode(new byte[]{}, 99), appId);
        params.put(StringDecoder.decryptString(new byte[]{}, 184), eventCode);
        params.put(XorStringDecoder.decode(new byte[]{}, 80), eventType);
        params.put(StringDecoder.decryptString(new byte[]{}, 61), XorStringDecoder.decode(new byte[]{}, 134));
        params.put(XorStringDecoder.decode(new byte[]{}, 178), XorStringDecoder.decode(new byte[]{}, 228));

        AdRequest request = new AdRequest(params);
        // startSdk receives the appId argument directly here instead of reading it back from the
        // built request.
        if (!MiMoSdkInitializer.getInstance().isInitialized()) {
            this.currentRequest = request;
            waitingRequests.put(request, eventType);
            startSdk(appId, eventType);
            return;
        }
        showSplash(request, eventType);
    }

    /**
     * Logs the ad type, then matches it the same way as loadAd and calls the owning manager's
     * close or release method.
     */
    public void closeAd(AdRequest request) {
        String type = request.getAdType();
        String message = XorStringDecoder.decode(new byte[]{}, 53) + type;
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 165), message);

        // Match the type by hash first, then confirm it with equals
        int index = -1;
        // As in loadAd, a null ad type throws NullPointerException, this time in the log
        // concatenation before the hashCode call is reached.
        switch (type.hashCode()) {
            case -2143881299:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 67))) {
                    index = 0;
                }
                break;
            case -1733298371:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 102))) {
                    index = 1;
                }
                break;
            case -1643404568:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 187))) {
                    index = 2;
                }
                break;
            case -1396342996:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 112))) {
                    index = 3;
                }
                break;
            case -985760068:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 122))) {
                    index = 4;
                }
                break;
            case -895866265:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 187))) {
                    index = 5;
                }
                break;
            case 108417:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 109))) {
                    index = 6;
                }
                break;
            case 112202875:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 2))) {
                    index = 7;
                }
                break;
            case 115328330:
                if (type.equals(StringDecoder.decryptString(new byte[]{}, 113))) {
                    index = 8;
                }
                break;
            case 433879839:
                if (type.equals(XorStringDecoder.decode(new byte[]{}, 127))) {
                    index = 9;
                }
                break;
            default:
                break;
        }

        // Indices 4 and 9 release through the interstitial manager, and the reward video format
        // calls dispatchResult rather than a release method.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 6:
                templateAdManager.closeContainer(request);
                break;
            case 3:
                bannerAdManager.closeBanner(request);
                break;
            case 4:
                interstitialAdManager.releaseAd(request);
                break;
            case 5:
                splashAdFacade.release(request);
                break;
            case 7:
                rewardVideoAdHelper.dispatchResult(request);
                break;
            case 8:
                feedAdController.onDestroyRequest(request);
                break;
            case 9:
                interstitialAdManager.releaseAd(request);
                break;
            default:
                break;
        }
    }

    /**
     * TextUtils.equals accepts null, so a null event type does not throw; it simply fails the
     * match. Only the one matching event type shows the splash directly. Every other event type
     * sends the request to the template manager's load step instead of a show.
     */
    public final void showSplash(AdRequest request, String eventType) {
        if (TextUtils.equals(eventType, StringDecoder.decryptString(new byte[]{}, 31))) {
            splashAdFacade.showAd(request);
        } else {
            templateAdManager.requestAd(request);
        }
    }

    public void onDestroy(Activity activity) {
    }


}
