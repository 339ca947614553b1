package app.ad.interstitial;

import ad.manager.ActivityHost;
import ad.manager.AdInfo;
import ad.manager.AdManager;

/**
 * 插屏广告服务门面
 */
public class InterstitialAdFacade {

    /**
     * 预加载
     */
    public void prepareAd(AdInfo info) {
        info.prepare();
    }

    public void show(AdInfo info) {
        SplashAdManager.getInstance().detach(info);
    }

    /**
     * 释放
     */
    public void release(AdInfo info) {
        if (info == null) {
            return;
        }
        info.reset();
        AdManager.getInstance().logEvent(info.getSlotId());
    }

    public void load(AdInfo info, ActivityHost activityHost) {
        SplashAdManager.getInstance().showAdInContainer(info, activityHost);
    }

    public void destroy(AdInfo info) {
        SplashAdManager.getInstance().showAd(info);
    }

    /**
     * 是否支持
     */
    public boolean isSupported(String... platforms) {
        return true;
    }

}
