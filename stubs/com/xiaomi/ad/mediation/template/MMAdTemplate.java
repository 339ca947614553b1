package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

import java.util.Collections;
import java.util.List;

// Stand-in for the MiMo template (native) ad loader (see StandInAds).
public class MMAdTemplate {
    private final String placementId;

    public MMAdTemplate(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        StandInAds.post(() -> {
            if (StandInAds.fills(placementId)) {
                listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(config, StandInAds.title("Template", placementId))));
            } else {
                listener.onTemplateAdLoadError(StandInAds.noFill(placementId));
            }
        });
    }

    public interface TemplateAdListener {
        void onTemplateAdLoadError(MMAdError error);

        void onTemplateAdLoaded(List<MMTemplateAd> ads);
    }
}
