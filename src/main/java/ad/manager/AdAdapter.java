/*
 * Routes ad requests of several ad types to one of six public agent fields, and gives subclasses
 * default hooks plus two abstract members to fill in. Each routing method (load, open, close, and
 * clear on timeout) reads the request's ad type. It maps that type to a small char index with a
 * hash switch confirmed by equals, then calls the matching agent. An agent field left null makes
 * the call a silent no-op, while an unmatched type is reported through the request's onError.
 * Loading goes through loadAD, which can defer itself with a posted handler task until the init
 * agent is enabled or a set delay has passed, and only then calls dispatchAd.
 */
package ad.manager;

import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.events.base.ActionHandler;
import app.events.base.AppLifecycleListener;
import app.events.base.PageLifecycleListener;
import app.events.base.PopupEvent;
import app.events.base.PopupStateListener;
import app.events.base.ViewEventListener;
import app.ad.overlay.AdInfo;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * None of the agent fields is assigned in this class, so a subclass or outside caller must set
 * them before any routing method can reach them.
 */
public abstract class AdAdapter {
    /**
     * Agent fields are public and may stay null; every routing method checks the relevant field
     * for null before calling it.
     */
    public ViewEventListener baseBannerAgent;
    /**
     * The init agent's enabled flag gates loading: while this agent exists and is disabled, loadAD
     * keeps reposting itself and loadAdSource triggers its onEvent.
     */
    public ActionHandler baseInitAgent;
    public PageLifecycleListener baseIntersitialAgent;
    /**
     * baseMsgAgent takes the most types. In dispatchAd it serves six of the eleven matched indexes
     * (0, 4, 5, 6, 8 and 10), and in clearTimeOutAd eight of thirteen.
     */
    public AppLifecycleListener baseMsgAgent;
    public PopupStateListener baseRewardVideoAgent;
    public PopupEvent baseSplashAgent;
    /**
     * Set by calling the overridable getLogTag during field initialization. That runs inside the
     * base constructor before any subclass fields are initialized, so an override must not read
     * subclass instance fields.
     */
    public String TAG = getLogTag();
    /**
     * Delay in seconds before the next load. loadAD multiplies it by 1000 for the handler, and the
     * delayed task resets it to 0, so it applies to one load only. Zero means dispatch at once.
     */
    private int delayLoadAdTime = 0;

    // Forwards a load request to the agent that handles its ad type.
    private void dispatchAd(String adType, AdRequest ad) {
        // Index chosen by the first switch. 65535, the char value of -1, is the no-match marker
        // that falls through to the default branch of the second switch.
        char typeIndex;
        // Switching on hashCode narrows the type to one candidate. The equals check inside each
        // case rejects other strings that share that hash and sends them to 65535 as well.
        switch (adType.hashCode()) {
            case -1643404568:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 49))) {
                    typeIndex = 0;
                    break;
                }
                typeIndex = 65535;
                break;
            case -1396342996:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 73))) {
                    typeIndex = 1;
                    break;
                }
                typeIndex = 65535;
                break;
            case -985760068:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 252))) {
                    typeIndex = 2;
                    break;
                }
                typeIndex = 65535;
                break;
            case -895866265:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 31))) {
                    typeIndex = 3;
                    break;
                }
                typeIndex = 65535;
                break;
            case 108417:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 217))) {
                    typeIndex = 4;
                    break;
                }
                typeIndex = 65535;
                break;
            case 3091780:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 204))) {
                    typeIndex = 5;
                    break;
                }
                typeIndex = 65535;
                break;
            case 3226745:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 72))) {
                    typeIndex = 6;
                    break;
                }
                typeIndex = 65535;
                break;
            case 112202875:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 26))) {
                    typeIndex = 7;
                    break;
                }
                typeIndex = 65535;
                break;
            case 115328330:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 211))) {
                    typeIndex = '\b';
                    break;
                }
                typeIndex = 65535;
                break;
            case 433879839:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 178))) {
                    typeIndex = '\t';
                    break;
                }
                typeIndex = 65535;
                break;
            case 797318756:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 3))) {
                    typeIndex = '\n';
                    break;
                }
                typeIndex = 65535;
                break;
            default:
                typeIndex = 65535;
                break;
        }
        // A branch whose agent is null returns without calling onError, so the request gets no
        // callback at all; only an unmatched type reaches onError.
        switch (typeIndex) {
            case 0:
                if (this.baseMsgAgent != null) {
                    this.baseMsgAgent.loadPrimaryAd(ad);
                    return;
                }
                return;
            case 6:
            case '\n':
                if (this.baseMsgAgent != null) {
                    this.baseMsgAgent.loadAd(ad);
                    return;
                }
                return;
            case 1:
                if (this.baseBannerAgent != null) {
                    this.baseBannerAgent.loadAd(ad);
                    return;
                }
                return;
            case 3:
                if (this.baseSplashAgent != null) {
                    this.baseSplashAgent.loadAd(ad);
                    return;
                }
                return;
            case 4:
                if (this.baseMsgAgent != null) {
                    this.baseMsgAgent.loadSecondaryAd(ad);
                    return;
                }
                return;
            case 5:
                if (this.baseMsgAgent != null) {
                    this.baseMsgAgent.loadTertiaryAd(ad);
                    return;
                }
                return;
            case 7:
                if (this.baseRewardVideoAgent != null) {
                    this.baseRewardVideoAgent.loadAd(ad);
                    return;
                }
                return;
            case '\b':
                if (this.baseMsgAgent != null) {
                    this.baseMsgAgent.loadExtraAd(ad);
                    return;
                }
                return;
            case '\t':
                if (this.baseIntersitialAgent != null) {
                    this.baseIntersitialAgent.loadSecondaryAd(ad);
                    return;
                }
                return;
            // Index 2 uses the interstitial agent's plain loadAd while index 9 uses its
            // loadSecondaryAd, so two matched types share that agent through different entry
            // points.
            case 2:
                if (this.baseIntersitialAgent != null) {
                    this.baseIntersitialAgent.loadAd(ad);
                    return;
                }
                return;
            // The request object is the only channel back to the caller here; onError gets an
            // empty first argument and a decoder-produced message.
            default:
                ad.onError("", XorStringDecoder.decode(new byte[]{}, 232));
                return;
        }
    }

    /**
     * These lifecycle hooks are empty defaults. A subclass overrides only those it needs, and
     * nothing in this class calls them itself.
     */
    public void applicationAttachBaseContext(Application application, Context context) {
    }

    public void applicationOnCreate(Application application) {
    }

    /**
     * Has no body, so every concrete adapter must define how a request is checked; no method in
     * this class calls it.
     */
    public abstract void checkAD(AdRequest ad);

    /**
     * Reports a timed-out request by passing only its id to the matching agent's onFailure. This
     * table has thirteen matched entries against eleven in dispatchAd, its set of hash values
     * differs, and it routes to five agents, never the init agent.
     */
    public void clearTimeOutAd(AdRequest ad) {
        LogUtil.logInfo(this.TAG, XorStringDecoder.decode(new byte[]{}, 57) + ad.getAdType());
        String adType = ad.getAdType();
        char typeIndex;
        // Same hash-then-equals lookup as dispatchAd: a match yields an index from 0 to 12, and
        // anything else yields 65535.
        switch (adType.hashCode()) {
            case -2143881299:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 87))) {
                    typeIndex = 0;
                    break;
                }
                typeIndex = 65535;
                break;
            case -1733298371:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 152))) {
                    typeIndex = 1;
                    break;
                }
                typeIndex = 65535;
                break;
            case -1396342996:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 149))) {
                    typeIndex = 2;
                    break;
                }
                typeIndex = 65535;
                break;
            case -985760068:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 169))) {
                    typeIndex = 3;
                    break;
                }
                typeIndex = 65535;
                break;
            case -895866265:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 97))) {
                    typeIndex = 4;
                    break;
                }
                typeIndex = 65535;
                break;
            case 108417:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 65))) {
                    typeIndex = 5;
                    break;
                }
                typeIndex = 65535;
                break;
            case 3091780:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 241))) {
                    typeIndex = 6;
                    break;
                }
                typeIndex = 65535;
                break;
            case 3226745:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 246))) {
                    typeIndex = 7;
                    break;
                }
                typeIndex = 65535;
                break;
            case 112202875:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 142))) {
                    typeIndex = '\b';
                    break;
                }
                typeIndex = 65535;
                break;
            case 115328330:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 49))) {
                    typeIndex = '\t';
                    break;
                }
                typeIndex = 65535;
                break;
            case 433879839:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 86))) {
                    typeIndex = '\n';
                    break;
                }
                typeIndex = 65535;
                break;
            case 797318756:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 73))) {
                    typeIndex = 11;
                    break;
                }
                typeIndex = 65535;
                break;
            case 2027751386:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 78))) {
                    typeIndex = '\f';
                    break;
                }
                typeIndex = 65535;
                break;
            default:
                typeIndex = 65535;
                break;
        }
        // Indexes 3 and 10 share the interstitial agent's single onFailure, so a failure report
        // carries nothing to tell those types apart beyond the request id.
        switch (typeIndex) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case '\t':
            case 11:
            case '\f':
                if (this.baseMsgAgent != null) {
                    this.baseMsgAgent.onFailure(ad.getId());
                    return;
                }
                return;
            case 2:
                if (this.baseBannerAgent != null) {
                    this.baseBannerAgent.onFailure(ad.getId());
                    return;
                }
                return;
            case 3:
            case '\n':
                if (this.baseIntersitialAgent != null) {
                    this.baseIntersitialAgent.onFailure(ad.getId());
                    return;
                }
                return;
            case 4:
                if (this.baseSplashAgent != null) {
                    this.baseSplashAgent.onFailure(ad.getId());
                    return;
                }
                return;
            case '\b':
                if (this.baseRewardVideoAgent != null) {
                    this.baseRewardVideoAgent.onFailure(ad.getId());
                    return;
                }
                return;
            default:
                ad.onError("", StringDecoder.decryptString(new byte[]{}, 249));
                return;
        }
    }

    /**
     * Closes a shown ad through the matching agent. Only five types are matched here, so any other
     * type goes to onError instead of being closed.
     */
    public void closeAD(AdRequest ad) {
        LogUtil.logInfo(this.TAG, XorStringDecoder.decode(new byte[]{}, 233) + ad.getAdType());
        String adType = ad.getAdType();
        char typeIndex;
        switch (adType.hashCode()) {
            case -1396342996:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 247))) {
                    typeIndex = 0;
                    break;
                }
                typeIndex = 65535;
                break;
            case -985760068:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 240))) {
                    typeIndex = 1;
                    break;
                }
                typeIndex = 65535;
                break;
            case -895866265:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 241))) {
                    typeIndex = 2;
                    break;
                }
                typeIndex = 65535;
                break;
            case 112202875:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 117))) {
                    typeIndex = 3;
                    break;
                }
                typeIndex = 65535;
                break;
            case 433879839:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 41))) {
                    typeIndex = 4;
                    break;
                }
                typeIndex = 65535;
                break;
            default:
                typeIndex = 65535;
                break;
        }
        switch (typeIndex) {
            case 0:
                if (this.baseBannerAgent != null) {
                    this.baseBannerAgent.closeAd(ad);
                    return;
                }
                return;
            case 1:
                if (this.baseIntersitialAgent != null) {
                    this.baseIntersitialAgent.closeAd(ad);
                    return;
                }
                return;
            // Unlike the other branches, the splash close call passes no request argument.
            case 2:
                if (this.baseSplashAgent != null) {
                    this.baseSplashAgent.closeAd();
                    return;
                }
                return;
            case 3:
                if (this.baseRewardVideoAgent != null) {
                    this.baseRewardVideoAgent.closeAd(ad);
                    return;
                }
                return;
            case 4:
                if (this.baseIntersitialAgent != null) {
                    this.baseIntersitialAgent.closeSecondaryAd(ad);
                    return;
                }
                return;
            default:
                ad.onError("", XorStringDecoder.decode(new byte[]{}, 54));
                return;
        }
    }

    public int getDelayLoadAdTime() {
        return this.delayLoadAdTime;
    }

    /**
     * Returns the base class's simple name whatever the subclass is. An override changes TAG,
     * subject to the constructor-order rule noted on that field.
     */
    public String getLogTag() {
        return AdAdapter.class.getSimpleName();
    }

    public abstract String getName();

    /**
     * Returns null unless overridden, so callers must handle a null result.
     */
    public AdInfo getNativeAd(AdRequest ad) {
        return null;
    }

    /**
     * Reports success without doing any work unless a subclass overrides it.
     */
    public boolean init(Activity activity) {
        return true;
    }

    public void loadAD(AdRequest ad) {
        LogUtil.logInfo(this.TAG, StringDecoder.decryptString(new byte[]{}, 111) + ad.getAdType());
        String adType = ad.getAdType();
        // Example: with the init agent present but disabled and delayLoadAdTime at 3, each run
        // reposts after 2000 ms and leaves the delay alone. Once the agent is enabled, the next
        // run sees 3 and waits 3 * 1000 = 3000 ms. The task resets the delay to 0, and the run
        // after that dispatches.
        if ((this.baseInitAgent != null && !this.baseInitAgent.enabled) || this.delayLoadAdTime != 0) {
            LogUtil.logInfo(this.TAG, ad.getLabel() + XorStringDecoder.decode(new byte[]{}, 254) + ad.getAdType());
            // Retry after a fixed wait while the init agent is not ready, otherwise load once after the configured delay.
            HandlerUtils.postDelayed(this.baseInitAgent != null && !this.baseInitAgent.enabled ? new Runnable() {

                public void run() {
                    // The delay is left as it is, so after the init agent becomes enabled the
                    // configured wait still applies once.
                    AdAdapter.this.loadAD(ad);
                }
            } : new Runnable() {

                public void run() {
                    // Clearing the delay before reloading is what ends this path. Without it, each
                    // run would see the same nonzero delay and post another task.
                    AdAdapter.this.delayLoadAdTime = 0;
                    AdAdapter.this.loadAD(ad);
                }
            }, this.baseInitAgent != null && !this.baseInitAgent.enabled ? 2000L : this.delayLoadAdTime * 1000);
            return;
        }
        // Reached only when the init agent is absent or enabled and no delay is pending.
        dispatchAd(adType, ad);
    }

    public void loadAdSource(ConfigStore configStore) {
        // Acts only while the init agent exists and is disabled. The callback passed overrides
        // nothing, so nothing here reacts to completion; loadAD learns of readiness only by
        // rechecking enabled every 2000 ms.
        if (this.baseInitAgent != null && !this.baseInitAgent.enabled) {
            this.baseInitAgent.onEvent(configStore, new ActionHandler.Callback() {
            });
        }
    }

    public void loadAndShowAD(AdRequest ad) {
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Shows a loaded ad. The banner and splash agents receive the activity host, while the
     * interstitial and reward video agents are called with the request alone.
     */
    public void openAD(AdRequest ad, ActivityHost host) {
        LogUtil.logInfo(this.TAG, XorStringDecoder.decode(new byte[]{}, 167) + ad.getAdType());
        String adType = ad.getAdType();
        char typeIndex;
        switch (adType.hashCode()) {
            case -1643404568:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 140))) {
                    typeIndex = 0;
                    break;
                }
                typeIndex = 65535;
                break;
            case -1396342996:
                if (adType.equals(StringDecoder.decryptString(new byte[]{}, 113))) {
                    typeIndex = 1;
                    break;
                }
                typeIndex = 65535;
                break;
            case -985760068:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 170))) {
                    typeIndex = 2;
                    break;
                }
                typeIndex = 65535;
                break;
            case -895866265:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 211))) {
                    typeIndex = 3;
                    break;
                }
                typeIndex = 65535;
                break;
            case 112202875:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 111))) {
                    typeIndex = 4;
                    break;
                }
                typeIndex = 65535;
                break;
            case 433879839:
                if (adType.equals(XorStringDecoder.decode(new byte[]{}, 52))) {
                    typeIndex = 5;
                    break;
                }
                typeIndex = 65535;
                break;
            default:
                typeIndex = 65535;
                break;
        }
        switch (typeIndex) {
            // Index 0 matches a type but opens nothing and reports no error, so the call just
            // returns.
            case 0:
                return;
            case 1:
                if (this.baseBannerAgent != null) {
                    this.baseBannerAgent.openAd(ad, host);
                    return;
                }
                return;
            case 2:
                if (this.baseIntersitialAgent != null) {
                    this.baseIntersitialAgent.openAd(ad);
                    return;
                }
                return;
            case 3:
                if (this.baseSplashAgent != null) {
                    this.baseSplashAgent.openAd(ad, host);
                    return;
                }
                return;
            case 4:
                if (this.baseRewardVideoAgent != null) {
                    this.baseRewardVideoAgent.openAd(ad);
                    return;
                }
                return;
            case 5:
                if (this.baseIntersitialAgent != null) {
                    this.baseIntersitialAgent.openSecondaryAd(ad);
                    return;
                }
                return;
            default:
                ad.onError("", StringDecoder.decryptString(new byte[]{}, 2));
                return;
        }
    }

    /**
     * Hands the init agent to the splash agent as its handler before calling init, so the splash
     * agent sees whichever init agent is set at that moment, which may be null.
     */
    public void openSplash(String triggerId, String appId, String eventCode, String eventType) {
        if (this.baseSplashAgent != null) {
            this.baseSplashAgent.handler = this.baseInitAgent;
            this.baseSplashAgent.init(triggerId, appId, eventCode, eventType);
            return;
        }
        // Without a splash agent only a debug line is logged, and the caller gets no return value
        // or callback.
        LogUtil.logDebug(this.TAG, XorStringDecoder.decode(new byte[]{}, 178));
    }

    /**
     * The value is in seconds. The next loadAD reads it, and that call's delayed task clears it,
     * so it must be set again for each delayed load. A nonzero value also sends loads through the
     * handler even when the init agent is ready.
     */
    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }
}
