/*
 * Loads and shows one splash ad through the Xiaomi mediation SDK, then passes its events on to an
 * AdRequest. Both showAd and showAdInContainer store the request and call loadAd. loadAd finds an
 * activity, builds a FrameLayout container, attaches it to a host or to a root container from
 * AdRegistry, and starts the SDK load with a listener. Dismiss, skip, error and a missing activity
 * each end in cleanup, which logs and destroys the request and recycles the container. The
 * listener reads the request and adId fields only when a callback fires, so a later load changes
 * what an earlier ad's callbacks act on.
 */
package app.ad.interstitial;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import ad.manager.ActivityHost;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import ad.manager.AdRegistry;
import app.remote.config.SplashConfig;
import app.telemetry.AppContext;
import app.assets.secure.LogUtil;
import app.logging.toast.ViewRecycler;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

/**
 * 开屏广告管理器
 */
public class SplashAdManager {
    /**
     * Created on the first getInstance call and shared afterwards; its fields hold the state of
     * the ad being loaded or shown.
     */
    public static SplashAdManager instance;
    public String adId;
    public String logTag = XorStringDecoder.decode(new byte[]{}, 86);
    /**
     * Set by showAd or showAdInContainer; read by the listener callbacks and by cleanup when they
     * run.
     */
    public AdRequest request;
    /**
     * A new container is made on each load, and cleanup passes it to ViewRecycler.
     */
    public FrameLayout splashContainer; // 开屏容器

    public static SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    /**
     * 使用指定容器展示广告
     *
     * @param request  广告请求
     * @param host     ActivityHost容器
     */
    public void showAdInContainer(AdRequest request, ActivityHost host) {
        // The request is stored before loading so that loadAd can report a missing activity to it.
        this.request = request;
        String unitId = request.getPlacementId();
        loadAd(unitId, host);
    }

    /**
     * 展示开屏广告
     */
    public void showAd(AdRequest request) {
        this.request = request;
        String unitId = request.getPlacementId();
        // A null host makes loadAd use the app's current activity and attach the container to the
        // registry's root container.
        loadAd(unitId, null);
    }

    /**
     * 加载开屏广告
     */
    public final void loadAd(String unitId, ActivityHost host) {
        Activity activity = null;
        if (host != null) {
            activity = host.getActivity();
        } else {
            activity = AppContext.getInstance().getCurrentActivity();
        }

        // The SDK object cannot be built without an activity, so the failure goes to the request's
        // onError, or to a log line if no request is set, and cleanup runs before returning.
        if (activity == null) {
            if (request != null) {
                request.onError(XorStringDecoder.decode(new byte[]{}, 43),
                        StringDecoder.decode(new byte[]{}, 248), "", "");
            } else {
                AdRequest.log(XorStringDecoder.decode(new byte[]{}, 234), AdRequest.LogLevel.ERROR, adId);
            }
            this.cleanup();
            return;
        }

        // Set only after the activity check, so on that early failure adId keeps its previous
        // value.
        adId = unitId;

        String message = logTag + XorStringDecoder.decode(new byte[]{}, 57) + adId;
        LogUtil.logNotice(StringDecoder.decode(new byte[]{}, 3), message);
        MMAdSplash splashAd = new MMAdSplash(activity, this.adId);
        MMAdConfig adConfig = new MMAdConfig();
        // Asks for a 1080 by 1920 portrait creative with deeplinks allowed and a splash timeout of
        // 6000.
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.supportDeeplink = true;
        adConfig.splashAdTimeOut = 6000;
        adConfig.setSplashActivity(activity);

        splashContainer = new FrameLayout(activity);
        // A failure while attaching is printed and swallowed, so the load still starts. If the
        // failure comes before setSplashContainer, the config holds no container.
        try {
            if (host != null) {
                // 使用传入的容器
                host.bindView(splashContainer, XorStringDecoder.decode(new byte[]{}, 187));
            } else {
                // 从配置中获取默认视图
                View view = SplashConfig.getInstance().createSplashView(AppContext.getInstance().getContext(), false);
                // createSplashView may return null, and then the container stays empty behind the
                // ad.
                if (view != null) {
                    splashContainer.addView(view, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }

                // 添加到根视图
                AdRegistry.getInstance().getContainer(StringDecoder.decode(new byte[]{}, 36)).addView(splashContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            adConfig.setSplashContainer(splashContainer);
            adConfig.sloganColor = Color.WHITE;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        message = logTag + StringDecoder.decode(new byte[]{}, 93);
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 216), message);
        splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdDismissed() {
                String logMessage = logTag + StringDecoder.decode(new byte[]{}, 223);
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 162), logMessage);
                // Dismiss and skip both give the request onClose followed by cleanup, so the
                // caller sees the same close event for either one.
                if (request != null) {
                    request.onClose();
                }
                SplashAdManager.this.cleanup();
            }

            @Override
            public void onAdShow() {
                String logMessage = logTag + XorStringDecoder.decode(new byte[]{}, 108);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 141), logMessage);

                // Showing does not clean up; the ad stays until it is dismissed, skipped or fails.
                if (request != null) {
                    request.onShow();
                } else {
                    AdRequest.log(XorStringDecoder.decode(new byte[]{}, 36), AdRequest.LogLevel.INFO, adId);
                    AdRequest.log(XorStringDecoder.decode(new byte[]{}, 23), AdRequest.LogLevel.DEBUG, adId);
                }
            }

            @Override
            public void onError(MMAdError error) {
                String logMessage = logTag + XorStringDecoder.decode(new byte[]{}, 128) + error.errorCode + StringDecoder.decode(new byte[]{}, 85) + error.externalErrorCode + XorStringDecoder.decode(new byte[]{}, 131) + error.errorMessage;
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 186), logMessage);

                if (request != null) {
                    // The SDK error code goes in the third argument as a string; the external code
                    // and the message are joined in the fourth.
                    request.onError(StringDecoder.decode(new byte[]{}, 157), "",
                            String.valueOf(error.errorCode),
                            XorStringDecoder.decode(new byte[]{}, 147) + error.externalErrorCode + XorStringDecoder.decode(new byte[]{}, 92) + error.errorMessage);
                } else {
                    AdRequest.log(XorStringDecoder.decode(new byte[]{}, 37), AdRequest.LogLevel.ERROR, adId);
                }

                SplashAdManager.this.cleanup();
            }

            @Override
            public void onAdClicked() {
                String logMessage = logTag + StringDecoder.decode(new byte[]{}, 215);
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 38), logMessage);

                // 记录效果事件
                if (request != null) {
                    // A click is only reported, and the ad stays on screen.
                    request.onClicked();
                } else {
                    AdRequest.log(StringDecoder.decode(new byte[]{}, 215), AdRequest.LogLevel.WARN, adId);
                }
            }

            @Override
            public void onAdSkip() {
                String logMessage = logTag + XorStringDecoder.decode(new byte[]{}, 98);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 205), logMessage);
                if (request != null) {
                    request.onClose();
                }
                SplashAdManager.this.cleanup();
            }
        });
    }

    /**
     * 清理资源
     */
    public final void cleanup() {
        if (request != null) {
            // AdManager logs the request id before the request is destroyed; the request field
            // still points to it afterwards.
            AdManager.getInstance().logEvent(request.getId());
            request.destroy();
        } else {
            AdRequest.log(StringDecoder.decode(new byte[]{}, 207), AdRequest.LogLevel.VERBOSE, adId);
        }

        // 回收容器
        ViewRecycler.recycle(splashContainer);
    }

    /**
     * Has an empty body: the ad keeps running and its callbacks still reach the stored request.
     */
    public void detach(AdRequest request) {
    }
}
