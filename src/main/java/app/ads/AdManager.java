/*
 * Lazily created singleton that forwards consent and ad loads to
 * AdProviderRegistry.currentProvider. With no provider registered, consent is dropped silently and
 * a load only logs a notice.
 */
package app.ads;

import android.content.Context;

import app.assets.secure.LogUtil;
import app.provider.AdProviderRegistry;
import app.sdk.core.base.provider.api.AdProvider;
import app.callback.StatusCallback;
import app.strings.xor.XorStringDecoder;

public class AdManager {

    public interface AdOptions {
    }

    public static AdManager instance;
    public int defaultCooldown;

    public String placementId;


    public AdManager() {
        XorStringDecoder.decode(new byte[]{}, 156);
        defaultCooldown = 100;
        placementId = null;
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setOptions(AdOptions options) {
    }

    public void setConsent(boolean consented, String consent) {
        AdProvider adProvider = AdProviderRegistry.currentProvider;
        if (adProvider != null) {
            adProvider.setConsent(consented, consent);
        }
    }

    /**
     * The provider loads the given placement, then loads again with defaultCooldown (100 from the
     * constructor) and an empty StatusCallback. The placementId argument is not written to the
     * field that getPlacementId returns.
     */
    public void loadAd(Context context, String placementId) {
        AdProvider adProvider = AdProviderRegistry.currentProvider;
        if (adProvider != null) {
            adProvider.loadAd(context, placementId);
            AdProviderRegistry.currentProvider.load(defaultCooldown, new StatusCallback() {
            });
            return;
        }
        LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 131), XorStringDecoder.decode(new byte[]{}, 106));
    }

    public String getPlacementId() {
        return placementId;
    }
}
