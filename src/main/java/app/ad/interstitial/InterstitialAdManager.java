/*
 * Loads full-screen interstitial ads through the Xiaomi mediation SDK, keeps each loaded ad in a
 * SparseArray keyed by the request id, and later shows it on the host activity, passing SDK events
 * back to the AdRequest as error, show, click, close and reward callbacks. loadAd has to succeed
 * first, because showAd only works with an ad already in the cache. Render failure, close,
 * destroyAd and releaseAd all take the ad out of the cache and destroy it, so another show for
 * that id needs a new load. The adShown flag is one field shared by every request and is set
 * during a show.
 */
package app.ad.interstitial;

import ad.manager.AdRequest;
import ad.manager.ActivityHost;
import ad.manager.AdManager;
import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.remote.config.SplashConfig;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.telemetry.AppContext;

import android.app.Activity;
import android.util.SparseArray;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

/**
 * 全屏插屏广告管理器
 */
public class InterstitialAdManager {

    // 广告缓存
    public SparseArray<MMFullScreenInterstitialAd> adCache = new SparseArray<>();

    // 广告展示状态
    public boolean adShown;


    /**
     * Shows the cached ad for this request after a 500 ms delay, or reports an error and returns
     * when there is no host activity or no cached ad.
     */
    public void showAd(AdRequest request, ActivityHost activityHost) {
        String adInfoMsg = StringDecoder.decryptString(new byte[]{}, 77) + request.getId();

        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 233), adInfoMsg);

        MMFullScreenInterstitialAd fullAd = adCache.get(request.getId());

        // The host activity is checked before the cache result, so a missing activity is reported
        // even if an ad is cached.
        if (activityHost.getActivity() == null) {
            LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 43), XorStringDecoder.decode(new byte[]{}, 210));

            request.onError(XorStringDecoder.decode(new byte[]{}, 86), StringDecoder.decryptString(new byte[]{}, 127), "", "");

            return;
        }


        // With the activity already checked above, this branch is taken when no ad was loaded for
        // this id or the ad was already removed after a close or render failure.
        if (fullAd == null || activityHost.getActivity() == null) {
            LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 105), XorStringDecoder.decode(new byte[]{}, 241));

            request.onError(XorStringDecoder.decode(new byte[]{}, 143), XorStringDecoder.decode(new byte[]{}, 69), "", "");

            return;
        }


        // Cleared before each show so that a show from an earlier ad does not lead to a reward
        // here; because the field is shared, overlapping shows all use the same flag.
        adShown = false;

        // The listener is set before showAd is posted, so every callback for this show reaches
        // this request.
        fullAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {
                String shownMsg = StringDecoder.decryptString(new byte[]{}, 7) + request.getId();
                String shownTag = StringDecoder.decryptString(new byte[]{}, 217);

                LogUtil.logInfo(shownTag, shownMsg);

                // 标记广告已展示
                adShown = true;
                // adShown is set just before onShow, and onAdClosed reads it to decide whether to
                // reward.
                request.onShow();
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String message) {
                String failMsg = XorStringDecoder.decode(new byte[]{}, 59) + errorCode
                        + StringDecoder.decryptString(new byte[]{}, 229) + message;

                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 44), failMsg);

                // The SDK's numeric code is passed on as text, so code 3 arrives as "3".
                request.onError(XorStringDecoder.decode(new byte[]{}, 140), "", "" + errorCode, message);

                // Removing the ad and then destroying it means a later showAd for the same id
                // reports a missing ad.
                adCache.remove(request.getId());
                ad.onDestroy();
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                String clickTag = XorStringDecoder.decode(new byte[]{}, 175);
                String clickMsg = XorStringDecoder.decode(new byte[]{}, 235);
                LogUtil.logInfo(clickTag, clickMsg);

                request.onClicked();
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                String closeTag = XorStringDecoder.decode(new byte[]{}, 132);
                String closeMsg = StringDecoder.decryptString(new byte[]{}, 29);
                LogUtil.logInfo(closeTag, closeMsg);

                // The reward is given only if onAdShown fired during this show; a close without a
                // show produces onClose alone.
                if (adShown) {
                    request.notifyRewarded();
                }
                request.onClose();

                // The ad is removed from the cache and destroyed after onClose, so each loaded ad
                // can be shown only once.
                adCache.remove(request.getId());
                ad.onDestroy();
            }

            // Video completion and skip are only logged and trigger no request callback.
            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                String completeTag = StringDecoder.decryptString(new byte[]{}, 227);
                String completeMsg = StringDecoder.decryptString(new byte[]{}, 229);
                LogUtil.logInfo(completeTag, completeMsg);
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                String skipTag = XorStringDecoder.decode(new byte[]{}, 68);
                String skipMsg = XorStringDecoder.decode(new byte[]{}, 214);
                LogUtil.logInfo(skipTag, skipMsg);
            }
        });

        // 延迟展示广告
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity is fetched again when this runs, 500 ms after the checks above.
                fullAd.showAd(activityHost.getActivity());
            }
        }, 500L);
    }


    /**
     * Removes and destroys the ad for this request. If no ad is cached, calling onDestroy on null
     * throws, and that exception is caught and ignored along with any other.
     */
    public void destroyAd(AdRequest request) {
        try {
            int requestCode = request.getId();

            MMFullScreenInterstitialAd fullAd = adCache.get(requestCode);

            adCache.remove(requestCode);

            fullAd.onDestroy();

        } catch (Exception e) {
            // 忽略异常
        }
    }

    public void releaseAd(AdRequest request) {
        if (request == null) {
            return;
        }
        // onClose is sent before the cache lookup, so the request sees it even when no ad was ever
        // loaded.
        request.onClose();

        MMFullScreenInterstitialAd fullAd = adCache.get(request.getId());

        if (fullAd != null) {
            fullAd.onDestroy();
        }
        adCache.remove(request.getId());

        // The id is logged through the AdManager singleton after the ad has been removed.
        AdManager.getInstance().logEvent(request.getId());
    }


    /**
     * Starts an asynchronous load for the request's placement and caches the ad when the load
     * succeeds; fails at once if AppContext has no current activity.
     */
    public void loadAd(AdRequest request) {
        String loadMsg = StringDecoder.decryptString(new byte[]{}, 208) + request.getId();
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 108), loadMsg);

        Activity activity = AppContext.getInstance().getCurrentActivity();

        if (activity == null) {
            LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 193), StringDecoder.decryptString(new byte[]{}, 245));

            request.onError(StringDecoder.decryptString(new byte[]{}, 120), XorStringDecoder.decode(new byte[]{}, 249), "", "");

            return;
        }


        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setInsertActivity(activity);

        // Orientation mode 0 selects landscape with 1920x1080 image and view sizes; any other mode
        // selects portrait with 1080x1920.
        boolean isLandscape = SplashConfig.getInstance().getOrientationMode() == 0;

        if (isLandscape) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }


        MMAdFullScreenInterstitial fullAd = new MMAdFullScreenInterstitial(
                AppContext.getInstance().getApplication(), request.getPlacementId());
        // onCreate is called on the new SDK object before load is called.
        fullAd.onCreate();

        fullAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                String loadedMsg = XorStringDecoder.decode(new byte[]{}, 82)
                        + request.getId();
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 243), loadedMsg);

                // Keyed by request id, so a second successful load with the same id replaces the
                // earlier entry. The ad is cached before onLoaded and prepare run.
                adCache.put(request.getId(), ad);
                request.onLoaded();
                request.prepare();
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                String errorMsg = XorStringDecoder.decode(new byte[]{}, 212) + error.errorCode
                        + XorStringDecoder.decode(new byte[]{}, 84) + error.toString()
                        + StringDecoder.decryptString(new byte[]{}, 152) + error.errorMessage;

                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 165), errorMsg);

                String errorCode = "" + error.errorCode;
                // The detail text puts the SDK's external error code together with its message,
                // while the SDK's own code goes in the separate code argument.
                String errorDetail = XorStringDecoder.decode(new byte[]{}, 254) + error.externalErrorCode
                        + XorStringDecoder.decode(new byte[]{}, 64) + error.errorMessage;
                request.onError(StringDecoder.decryptString(new byte[]{}, 50), "", errorCode, errorDetail);
            }
        });
    }

    /**
     * Returns true whatever arguments are passed.
     */
    public boolean isSupported(String... args) {
        return true;
    }
}
