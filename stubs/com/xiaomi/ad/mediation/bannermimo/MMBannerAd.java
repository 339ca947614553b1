package com.xiaomi.ad.mediation.bannermimo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandInAds;

// Stand-in for a loaded MiMo banner: shown in the config's banner container at its view size (dp).
public class MMBannerAd {
    private final MMAdConfig config;
    private final String title;

    MMBannerAd(MMAdConfig config, String title) {
        this.config = config;
        this.title = title;
    }

    public void show(AdBannerActionListener listener) {
        ViewGroup container = config.container;
        if (container == null) {
            StandInAds.post(() -> listener.onAdRenderFail(StandInAds.ERROR_RENDER, "no banner container"));
            return;
        }
        float density = container.getResources().getDisplayMetrics().density;
        View[] shown = new View[1];
        shown[0] = StandInAds.adView(container.getContext(), title, StandInAds.BANNER, v -> listener.onAdClicked(), "X", v -> {
            StandInAds.remove(shown[0]);
            listener.onAdDismissed();
        });
        // A view size of 0 is not given: the container's width and the text's height.
        int width = config.viewWidth > 0 ? (int) (config.viewWidth * density) : FrameLayout.LayoutParams.MATCH_PARENT;
        int height = config.viewHeight > 0 ? (int) (config.viewHeight * density) : FrameLayout.LayoutParams.WRAP_CONTENT;
        container.addView(shown[0], new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL));
        StandInAds.post(listener::onAdShow);
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }
}
