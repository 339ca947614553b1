package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

// Stand-in for a loaded MiMo reward video: it plays over the whole Activity for VIDEO_MILLIS, then earns its
// reward; closed before that, it is skipped and earns none.
public class MMRewardVideoAd {
    public static final long VIDEO_MILLIS = 15000;

    private final String title;
    private RewardVideoAdInteractionListener listener;
    private View shown;
    private boolean destroyed;
    private boolean playing;
    private final Runnable complete = () -> {
        playing = false;
        listener.onAdVideoComplete(this);
        listener.onAdReward(this, new MMAdReward());
    };

    MMRewardVideoAd(String title) {
        this.title = title;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (destroyed || activity == null) {
            StandInAds.post(() -> listener.onAdError(this, new MMAdError(StandInAds.ERROR_RENDER, destroyed ? "ad destroyed" : "no activity")));
            return;
        }
        shown = StandInAds.adView(activity, title, StandInAds.REWARD_VIDEO, v -> listener.onAdClicked(this), "Close", v -> {
            if (playing) {
                playing = false;
                StandInAds.cancel(complete);
                listener.onAdVideoSkipped(this);
            }
            StandInAds.remove(shown);
            listener.onAdClosed(this);
        });
        StandInAds.showOver(activity, shown);
        StandInAds.post(() -> listener.onAdShown(this));
        playing = true;
        StandInAds.postDelayed(complete, VIDEO_MILLIS);
    }

    public void destroy() {
        destroyed = true;
        playing = false;
        StandInAds.cancel(complete);
        StandInAds.remove(shown);
    }

    public interface RewardVideoAdInteractionListener {
        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdShown(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }
}
