/*
 * The network in AdProviderRegistry.currentProvider: consent, loads by ad id, and a cooldown load
 * reporting status.
 */
package app.sdk.core.base.provider.api;

import app.callback.StatusCallback;

import android.content.Context;

public interface AdProvider {
    void setConsent(boolean granted, String consent);

    void loadAd(Context context, String adId);

    void load(int cooldown, StatusCallback callback);
}
