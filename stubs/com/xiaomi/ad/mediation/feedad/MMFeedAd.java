package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.StandInAds;

import java.util.Collections;
import java.util.List;

// Stand-in for a loaded MiMo feed ad: an image ad (no video, no logo of its own) whose texts are built from
// the request; the app draws it and registers its views, which then count its exposure and clicks.
public class MMFeedAd {
    private final String title;
    private final MMAdImage image;
    private FeedAdInteractionListener listener;

    MMFeedAd(Context context, String title, MMAdConfig config) {
        this.title = title;
        this.image = new MMAdImage(StandInAds.imageUrl(context, title, StandInAds.NATIVE, config.imageWidth, config.imageHeight));
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getCTAText() {
        return "Open";
    }

    public String getBrand() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "An ad of the placement's feed";
    }

    public MMAdImage getIcon() {
        return image;
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(image);
    }

    public View getVideoView(Context context) {
        return null;
    }

    public void registerView(Context context, ViewGroup container, View adView, List<View> clickViews, List<View> creativeViews,
                             FrameLayout.LayoutParams logoParams, FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        this.listener = listener;
        for (List<View> views : java.util.Arrays.asList(clickViews, creativeViews)) {
            if (views != null) {
                for (View view : views) {
                    view.setOnClickListener(v -> {
                        if (this.listener != null) {
                            this.listener.onAdClicked(this);
                        }
                    });
                }
            }
        }
        StandInAds.post(() -> {
            if (this.listener != null) {
                this.listener.onAdShown(this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);

        void onAdShown(MMFeedAd ad);
    }

    public interface FeedAdVideoListener {
        void onVideoCompleted();

        void onVideoError(MMAdError error);

        void onVideoLoaded(int duration);

        void onVideoPause();

        void onVideoResume();

        void onVideoStart();

        void onProgressUpdate(long current, long duration);
    }
}
