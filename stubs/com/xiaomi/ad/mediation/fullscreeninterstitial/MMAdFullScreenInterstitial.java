package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

// Stand-in for the MiMo full-screen interstitial loader (see StandInAds).
public class MMAdFullScreenInterstitial {
    private final String placementId;

    public MMAdFullScreenInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        StandInAds.post(() -> {
            if (StandInAds.fills(placementId)) {
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(StandInAds.title("Interstitial", placementId)));
            } else {
                listener.onFullScreenInterstitialAdLoadError(StandInAds.noFill(placementId));
            }
        });
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
