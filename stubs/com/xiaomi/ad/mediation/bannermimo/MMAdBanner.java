package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

import java.util.Collections;
import java.util.List;

// Stand-in for the MiMo banner loader (see StandInAds).
public class MMAdBanner {
    private final String placementId;

    public MMAdBanner(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        StandInAds.post(() -> {
            if (StandInAds.fills(placementId)) {
                listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config, StandInAds.title("Banner", placementId))));
            } else {
                listener.onBannerAdLoadError(StandInAds.noFill(placementId));
            }
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }
}
