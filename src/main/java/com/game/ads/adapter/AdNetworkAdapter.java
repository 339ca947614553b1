/*
 * Adapts the AdAdapter lifecycle and ad-request hooks onto the RequestManager singleton, which
 * does the loading, showing, closing and timeout cleanup of ads; each override fetches that
 * singleton and passes its arguments through unchanged. loadAdSource initialises the SDK with the
 * config store's fallback value and sets the static isAcBackOpen flag from a fetched config entry.
 */
package com.game.ads.adapter;

import app.ad.interstitial.RequestManager;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import ad.manager.ActivityHost;
import ad.manager.AdAdapter;
import ad.manager.AdRegistry;
import ad.manager.AdRequest;
import ad.manager.ConfigStore;
import app.assets.secure.LogUtil;
import com.config.ConfigManager;

import android.app.Activity;

public class AdNetworkAdapter extends AdAdapter {
    public static final String TAG = StringDecoder.decryptString(new byte[]{}, 136);
    public static final String adapterName = StringDecoder.decryptString(new byte[]{}, 59);
    /**
     * Static, so it is shared by every adapter instance; it stays false until loadAdSource runs
     * and is then overwritten on each call.
     */
    public static boolean isAcBackOpen = false;

    @Override
    public String getName() {
        return StringDecoder.decryptString(new byte[]{}, 34);
    }

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 120), XorStringDecoder.decryptString(new byte[]{}, 34));

        return true;
    }

    @Override
    public void onDestroy() {
        RequestManager requestManager = RequestManager.getInstance();
        AdRegistry registry = AdRegistry.getInstance();
        // The activity comes from AdRegistry rather than from the caller, so RequestManager is
        // torn down against whatever activity the registry currently records, before the base
        // class's own teardown.
        Activity activity = registry.getCurrentActivity();
        requestManager.onDestroy(activity);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 57), StringDecoder.decryptString(new byte[]{}, 233));

    }

    @Override
    public void loadAdSource(ConfigStore configStore) {
        RequestManager requestManager = RequestManager.getInstance();
        String fallback = configStore.getFallbackValue();
        requestManager.initSdk(fallback);

        String openAd = ConfigManager.fetchConfig(XorStringDecoder.decryptString(new byte[]{}, 160));
        // Only an exact, case-sensitive match with the decoded constant sets the flag; any other
        // fetched value clears it again.
        isAcBackOpen = openAd.equals(XorStringDecoder.decryptString(new byte[]{}, 78));
    }

    @Override
    public void checkAD(AdRequest adRequest) {
    }

    @Override
    public void openAD(AdRequest adRequest, ActivityHost activityHost) {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.openAd(adRequest, activityHost);
    }

    @Override
    public void closeAD(AdRequest adRequest) {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.closeAd(adRequest);
    }

    @Override
    public void clearTimeOutAd(AdRequest adRequest) {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.clearTimedOutAd(adRequest);
    }

    @Override
    public void loadAD(AdRequest adRequest) {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.loadAd(adRequest);
    }


    /**
     * Not an override; this overload takes an already built AdRequest and reaches RequestManager's
     * matching openSplash overload.
     */
    public void openSplash(AdRequest adRequest, String eventType) {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.openSplash(adRequest, eventType);
    }

    @Override
    public void openSplash(String triggerId, String appId, String eventCode, String eventType) {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.openSplash(triggerId, appId, eventCode, eventType);
    }

}
