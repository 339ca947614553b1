package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the MiMo feed (native) ad loader (see StandInAds): config.adCount ads for the placement.
public class MMAdFeed {
    private final Context context;
    private final String placementId;

    public MMAdFeed(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        StandInAds.post(() -> {
            if (!StandInAds.fills(placementId)) {
                listener.onFeedAdLoadError(StandInAds.noFill(placementId));
                return;
            }
            List<MMFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, config.adCount); i++) {
                ads.add(new MMFeedAd(context, StandInAds.title("Feed", placementId), config));
            }
            listener.onFeedAdLoaded(ads);
        });
    }

    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> ads);
    }
}
