/*
 * Relays the callbacks of a shown template ad to the AdRequest it was built for. Clicks go to the
 * request's onClicked, and render failures and SDK errors go to its onError. Dismissal is posted
 * to the main thread as a DismissRunnable, which reports and closes the request. Load and show
 * callbacks only log.
 */
package app.ad.interstitial;

import ad.manager.AdRequest;
import app.assets.secure.LogUtil;
import app.assets.secure.ThreadUtils;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

public class AdInteractionListener implements MMTemplateAd.TemplateAdInteractionListener {
    /**
     * Every callback reports to this request, and DismissRunnable reads it through this field.
     */
    public final AdRequest request;

    /**
     * The manager argument is not stored; only the request is kept.
     */
    public AdInteractionListener(TemplateAdManager adManager, AdRequest request) {
        this.request = request;
    }

    @Override
    public void onAdClicked() {
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 166), StringDecoder.decode(new byte[]{}, 67));
        this.request.onClicked();
    }

    @Override
    public void onAdDismissed() {
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 32), XorStringDecoder.decode(new byte[]{}, 93));
        // The close work is handed to ThreadUtils for the main thread, so the request's close
        // handling does not run on the thread that delivered this callback.
        ThreadUtils.runOnMainThread(new DismissRunnable(this));
    }

    @Override
    public void onAdLoaded() {
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 135));
    }

    @Override
    public void onAdRenderFailed() {
        LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 161));
        // A render failure carries no SDK error, so the last two arguments are empty strings.
        this.request.onError(StringDecoder.decode(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 124), "", "");
    }

    @Override
    public void onAdShow() {
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 133), StringDecoder.decode(new byte[]{}, 20));
    }

    @Override
    public void onError(MMAdError error) {
        String message = StringDecoder.decode(new byte[]{}, 86) + error.errorCode + StringDecoder.decode(new byte[]{}, 104) + error.externalErrorCode + StringDecoder.decode(new byte[]{}, 65) + error.errorMessage;
        LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 103), message);

        // The numeric error code is sent as a string in the third argument, the fourth joins the
        // external code and message, and the second is left empty.
        this.request.onError(
            XorStringDecoder.decode(new byte[]{}, 138),
            "",
            String.valueOf(error.errorCode),
            StringDecoder.decode(new byte[]{}, 61) + error.externalErrorCode + StringDecoder.decode(new byte[]{}, 193) + error.errorMessage
        );
    }
}
