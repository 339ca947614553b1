package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.view.View;

import com.xiaomi.ad.mediation.StandInAds;

// Stand-in for a loaded MiMo interstitial: an image over the whole Activity, closed by its corner button.
public class MMFullScreenInterstitialAd {
    private final String title;
    private FullScreenInterstitialAdInteractionListener listener;
    private View shown;
    private boolean destroyed;

    MMFullScreenInterstitialAd(String title) {
        this.title = title;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (destroyed || activity == null) {
            StandInAds.post(() -> listener.onAdRenderFail(this, StandInAds.ERROR_RENDER, destroyed ? "ad destroyed" : "no activity"));
            return;
        }
        shown = StandInAds.adView(activity, title, StandInAds.INTERSTITIAL, v -> listener.onAdClicked(this), "Close", v -> {
            StandInAds.remove(shown);
            listener.onAdClosed(this);
        });
        StandInAds.showOver(activity, shown);
        StandInAds.post(() -> listener.onAdShown(this));
    }

    public void onDestroy() {
        destroyed = true;
        StandInAds.remove(shown);
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);
    }
}
