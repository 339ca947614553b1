package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

// Stand-in for a loaded MiMo template ad: rendered into the config's template container, closed by its
// corner button.
public class MMTemplateAd {
    private final MMAdConfig config;
    private final String title;
    private View shown;

    MMTemplateAd(MMAdConfig config, String title) {
        this.config = config;
        this.title = title;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        ViewGroup container = config.container;
        if (container == null) {
            StandInAds.post(listener::onAdRenderFailed);
            return;
        }
        shown = StandInAds.adView(container.getContext(), title, StandInAds.NATIVE, v -> listener.onAdClicked(), "X", v -> {
            StandInAds.remove(shown);
            listener.onAdDismissed();
        });
        container.addView(shown, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        StandInAds.post(() -> {
            listener.onAdLoaded();
            listener.onAdShow();
        });
    }

    public void destroy() {
        StandInAds.remove(shown);
    }

    public interface TemplateAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdLoaded();

        void onAdRenderFailed();

        void onAdShow();

        void onError(MMAdError error);
    }
}
