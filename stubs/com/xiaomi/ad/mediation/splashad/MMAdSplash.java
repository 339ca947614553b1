package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

// Stand-in for the MiMo splash ad: loaded and shown at once in the config's splash container for SHOW_MILLIS,
// then dismissed; its corner button skips it.
public class MMAdSplash {
    public static final long SHOW_MILLIS = 5000;

    private final String placementId;

    public MMAdSplash(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        StandInAds.post(() -> {
            ViewGroup container = config.container;
            if (!StandInAds.fills(placementId)) {
                listener.onError(StandInAds.noFill(placementId));
                return;
            }
            if (container == null) {
                listener.onError(new MMAdError(StandInAds.ERROR_RENDER, "no splash container"));
                return;
            }
            View[] shown = new View[1];
            Runnable dismiss = () -> {
                StandInAds.remove(shown[0]);
                listener.onAdDismissed();
            };
            shown[0] = StandInAds.adView(container.getContext(), StandInAds.title("Splash", placementId), StandInAds.SPLASH,
                    v -> listener.onAdClicked(), "Skip", v -> {
                        StandInAds.cancel(dismiss);
                        StandInAds.remove(shown[0]);
                        listener.onAdSkip();
                    });
            container.addView(shown[0], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            StandInAds.postDelayed(dismiss, SHOW_MILLIS);
        });
    }

    public interface SplashAdInteractionListener {
        void onAdDismissed();

        void onAdShow();

        void onError(MMAdError error);

        void onAdClicked();

        void onAdSkip();
    }
}
