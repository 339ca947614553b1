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
    public static SplashAdManager instance;
    public String adId;
    public String logTag = XorStringDecoder.decode(new byte[]{}, 86);
    public AdRequest listener;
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
     * @param listener 监听器
     * @param host     ActivityHost容器
     */
    public void showAdInContainer(AdRequest listener, ActivityHost host) {
        this.listener = listener;
        String unitId = listener.getPlacementId();
        loadAd(unitId, host);
    }

    /**
     * 展示开屏广告
     */
    public void showAd(AdRequest listener) {
        this.listener = listener;
        String unitId = listener.getPlacementId();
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

        if (activity == null) {
            if (listener != null) {
                listener.onError(XorStringDecoder.decode(new byte[]{}, 43),
                        StringDecoder.decode(new byte[]{}, 248), "", "");
            } else {
                AdRequest.log(XorStringDecoder.decode(new byte[]{}, 234), AdRequest.LogLevel.ERROR, adId);
            }
            this.cleanup();
            return;
        }

        adId = unitId;

        String tempLogTag = logTag + XorStringDecoder.decode(new byte[]{}, 57) + adId;
        LogUtil.logNotice(StringDecoder.decode(new byte[]{}, 3), tempLogTag);
        MMAdSplash mMAdSplash = new MMAdSplash(activity, this.adId);
        MMAdConfig mMAdConfig = new MMAdConfig();
        mMAdConfig.imageHeight = 1920;
        mMAdConfig.imageWidth = 1080;
        mMAdConfig.supportDeeplink = true;
        mMAdConfig.splashAdTimeOut = 6000;
        mMAdConfig.setSplashActivity(activity);

        splashContainer = new FrameLayout(activity);
        try {
            if (host != null) {
                // 使用传入的容器
                host.bindView(splashContainer, XorStringDecoder.decode(new byte[]{}, 187));
            } else {
                // 从配置中获取默认视图
                View view = SplashConfig.getInstance().createSplashView(AppContext.getInstance().getContext(), false);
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

            mMAdConfig.setSplashContainer(splashContainer);
            mMAdConfig.sloganColor = Color.WHITE;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        tempLogTag = logTag + StringDecoder.decode(new byte[]{}, 93);
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 216), tempLogTag);
        mMAdSplash.load(mMAdConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdDismissed() {
                String logMessage = logTag + StringDecoder.decode(new byte[]{}, 223);
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 162), logMessage);
                if (listener != null) {
                    listener.onClose();
                }
                SplashAdManager.this.cleanup();
            }

            @Override
            public void onAdShow() {
                String logMessage = logTag + XorStringDecoder.decode(new byte[]{}, 108);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 141), logMessage);

                if (listener != null) {
                    listener.onShow();
                } else {
                    AdRequest.log(XorStringDecoder.decode(new byte[]{}, 36), AdRequest.LogLevel.INFO, adId);
                    AdRequest.log(XorStringDecoder.decode(new byte[]{}, 23), AdRequest.LogLevel.DEBUG, adId);
                }
            }

            @Override
            public void onError(MMAdError error) {
                String logMessage = logTag + XorStringDecoder.decode(new byte[]{}, 128) + error.errorCode + StringDecoder.decode(new byte[]{}, 85) + error.externalErrorCode + XorStringDecoder.decode(new byte[]{}, 131) + error.errorMessage;
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 186), logMessage);

                if (listener != null) {
                    listener.onError(StringDecoder.decode(new byte[]{}, 157), "",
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
                if (listener != null) {
                    listener.onClicked();
                } else {
                    AdRequest.log(StringDecoder.decode(new byte[]{}, 215), AdRequest.LogLevel.WARN, adId);
                }
            }

            @Override
            public void onAdSkip() {
                String logMessage = logTag + XorStringDecoder.decode(new byte[]{}, 98);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 205), logMessage);
                if (listener != null) {
                    listener.onClose();
                }
                SplashAdManager.this.cleanup();
            }
        });
    }

    /**
     * 清理资源
     */
    public final void cleanup() {
        if (listener != null) {
            AdManager.getInstance().logEvent(listener.getId());
            listener.destroy();
        } else {
            AdRequest.log(StringDecoder.decode(new byte[]{}, 207), AdRequest.LogLevel.VERBOSE, adId);
        }

        // 回收容器
        ViewRecycler.recycle(splashContainer);
    }

    public void detach(AdRequest listener) {
    }
}
