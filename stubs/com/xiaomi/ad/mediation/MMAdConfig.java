package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

// Stand-in for the MiMo ad SDK's load settings: the sizes the ad is drawn at and where it is shown.
public class MMAdConfig {
    public int adCount = 1;
    public int imageWidth;
    public int imageHeight;
    // In dp.
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    public int splashAdTimeOut;
    public int sloganColor;
    public int videoOrientation;
    public boolean supportDeeplink;
    public String rewardName;
    public String userId;
    public Activity activity;
    public ViewGroup container;

    public static class Orientation {
        public static final int ORIENTATION_VERTICAL = 1;
        public static final int ORIENTATION_HORIZONTAL = 2;
    }

    public void setFeedActivity(Activity activity) {
        this.activity = activity;
    }

    public void setInsertActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBannerActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSplashActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBannerContainer(ViewGroup container) {
        this.container = container;
    }

    public void setSplashContainer(ViewGroup container) {
        this.container = container;
    }

    public void setTemplateContainer(ViewGroup container) {
        this.container = container;
    }
}
