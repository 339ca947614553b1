package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

// Stand-in for the MiMo reward video loader (see StandInAds).
public class MMAdRewardVideo {
    private final String placementId;

    public MMAdRewardVideo(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        StandInAds.post(() -> {
            if (StandInAds.fills(placementId)) {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd(StandInAds.title("Reward video", placementId)));
            } else {
                listener.onRewardVideoAdLoadError(StandInAds.noFill(placementId));
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }
}
