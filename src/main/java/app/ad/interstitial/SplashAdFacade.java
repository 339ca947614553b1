/*
 * Forwards splash calls. Preloading goes to the request, showing and detaching go to the
 * SplashAdManager singleton, and release closes the request and logs its id through AdManager.
 */
package app.ad.interstitial;

import ad.manager.ActivityHost;
import ad.manager.AdRequest;
import ad.manager.AdManager;

/**
 * 开屏广告服务门面
 */
public class SplashAdFacade {

    /**
     * 预加载
     */
    public void prepareAd(AdRequest info) {
        info.prepare();
    }

    public void detach(AdRequest info) {
        SplashAdManager.getInstance().detach(info);
    }

    /**
     * 释放
     */
    public void release(AdRequest info) {
        // A null request is ignored.
        if (info == null) {
            return;
        }
        info.onClose();
        // The event is logged only after onClose has run.
        AdManager.getInstance().logEvent(info.getId());
    }

    public void showInContainer(AdRequest info, ActivityHost activityHost) {
        SplashAdManager.getInstance().showAdInContainer(info, activityHost);
    }

    public void showAd(AdRequest info) {
        SplashAdManager.getInstance().showAd(info);
    }

    /**
     * 是否支持
     */
    public boolean isSupported(String... platforms) {
        // No platform list is checked: every call returns true.
        return true;
    }

}
