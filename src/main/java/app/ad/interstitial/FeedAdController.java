package app.ad.interstitial;

import ad.manager.ActivityHost;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import app.ad.overlay.AdInfo;
import app.assets.secure.DeviceUtils;
import app.assets.secure.DisplayInfo;
import app.assets.secure.LogUtil;
import app.logging.toast.ViewRecycler;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.telemetry.AppContext;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告
 */
public class FeedAdController {

    public int adLimit;
    public SparseArray<Integer> pendingIds = new SparseArray<>();
    public SparseArray<AdInfo> feedAds = new SparseArray<>();
    public SparseArray<FrameLayout> containers = new SparseArray<>();

    public int currentPosition = -2;

    public FeedAdController() {
    }

    public static int getCurrentPosition(FeedAdController controller) {
        return controller.currentPosition;
    }

    public static void showFeedAd(FeedAdController controller, Activity activity, AdRequest request, AdInfo adInfo,
            ViewGroup group, List<View> list, FrameLayout.LayoutParams params) {
        controller.registerAdView(activity, request, adInfo, group, list, params);
    }

    public static int setCurrentPosition(FeedAdController controller, int position) {
        controller.currentPosition = position;
        return position;
    }

    public static SparseArray<AdInfo> getFeedAds(FeedAdController controller) {
        return controller.feedAds;
    }

    public final void registerAdView(Activity activity, AdRequest request, AdInfo adInfo, ViewGroup group,
            List<View> list, FrameLayout.LayoutParams params) {
        LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 255), StringDecoder.decryptString(new byte[]{}, 5));
        List<View> clickViews = new ArrayList<>();
        clickViews.add(group);
        ((MMFeedAd) adInfo.getTag())
                .registerView(activity, group, group, clickViews, list, params, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdClicked(MMFeedAd ad) {
                request.onClicked();
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 223), StringDecoder.decryptString(new byte[]{}, 43));
            }

            @Override
            public void onAdError(MMFeedAd ad, MMAdError error) {
                String message = StringDecoder.decryptString(new byte[]{}, 139) + error.errorCode
                        + XorStringDecoder.decode(new byte[]{}, 75) + error.externalErrorCode
                        + XorStringDecoder.decode(new byte[]{}, 49) + error.errorMessage;
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 101), message);
                String code = String.valueOf(error.errorCode);
                String detail = XorStringDecoder.decode(new byte[]{}, 157) + error.externalErrorCode
                        + StringDecoder.decryptString(new byte[]{}, 154) + error.errorMessage;
                request.onError(XorStringDecoder.decode(new byte[]{}, 83), "", code, detail);
                AdManager.getInstance().logEvent(request.getId());
            }

            @Override
            public void onAdShown(MMFeedAd ad) {
                request.onShow();
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 82), XorStringDecoder.decode(new byte[]{}, 59));
            }
        }, new MMFeedAd.FeedAdVideoListener() {
            @Override
            public void onVideoCompleted() {
                if (adInfo.getVideoListener() != null) {
                    adInfo.getVideoListener().onVideoAdComplete();
                }
            }

            @Override
            public void onVideoError(MMAdError error) {
                if (adInfo.getVideoListener() != null) {
                    adInfo.getVideoListener()
                            .onVideoAdError(error.errorCode, XorStringDecoder.decode(new byte[]{}, 27) + error.errorMessage);
                }
            }

            @Override
            public void onVideoLoaded(int duration) {
                if (adInfo.getVideoListener() != null) {
                    adInfo.getVideoListener().onVideoLoad();
                }
            }

            @Override
            public void onVideoPause() {
                if (adInfo.getVideoListener() != null) {
                    adInfo.getVideoListener().onVideoAdPaused();
                }
            }

            @Override
            public void onVideoResume() {
                if (adInfo.getVideoListener() != null) {
                    adInfo.getVideoListener().onVideoAdContinuePlay();
                }
            }

            @Override
            public void onVideoStart() {
                if (adInfo.getVideoListener() != null) {
                    adInfo.getVideoListener().onVideoAdStartPlay();
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {}
        });
    }

    public void requestFeedAd(AdRequest request) {
        loadFeedAd(request);
    }

    public void onFeedReady(AdRequest adRequest, ActivityHost act) {

    }

    public void handleAction(AdRequest request) {
        String action = request.getAction();
        if (action.equals(XorStringDecoder.decode(new byte[]{}, 42))
                || action.equals(XorStringDecoder.decode(new byte[]{}, 231))
                || action.equals(XorStringDecoder.decode(new byte[]{}, 179))
                || action.equals(XorStringDecoder.decode(new byte[]{}, 190))) {
            loadFeedAd(request);
        }

    }

    public void onDestroyRequest(AdRequest request) {
        destroyFeed(request);
    }

    public void removeFeed(AdRequest request) {
        try {
            int id = request.getId();
            pendingIds.remove(id);
            feedAds.remove(id);

            FrameLayout fl = containers.get(id);
            if (fl != null) {

                if (fl.getParent() != null) {
                    ViewRecycler.recycle(fl);
                    containers.remove(id);
                }
            }


        } catch (Exception ignored) {

        }

    }

    public void destroyFeed(AdRequest request) {
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 249), XorStringDecoder.decode(new byte[]{}, 76)) ;

        if (request != null) {

            AdInfo feed_ad = feedAds.get(request.getId());
            if (feed_ad != null) {
                MMFeedAd mmAdFeed = (MMFeedAd) feed_ad.getTag();
                if (mmAdFeed != null) {
                    mmAdFeed.destroy();
                }
                feedAds.remove(request.getId());
            }
        }
    }

    public boolean initAdLimit(String... param) {
        DisplayInfo didp = DeviceUtils.getScreenSize(AppContext.getInstance().getApplication());
        adLimit = didp.getWidth();
        int limit = didp.getHeight();

        if (adLimit > limit)
            adLimit = limit;

        int w = adLimit;

        if (w > limit) {
            w = (limit * 9) / 10;
        } else {
            w = (w * 9) / 10;
        }


        return true;
    }

    public void loadFeedAd(AdRequest request) {
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity == null) {
            LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 122), XorStringDecoder.decode(new byte[]{}, 251)) ;
            request.onError(StringDecoder.decryptString(new byte[]{}, 187), XorStringDecoder.decode(new byte[]{}, 68), "", "");
            return;
        }

        String posId = request.getPlacementId();
        MMAdFeed mFeedAd = new MMAdFeed(activity, posId);

        MMAdConfig adConfig = new MMAdConfig();

        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);
        mFeedAd.load(adConfig, new FeedAdController$FeedAdLoadListener(this, request, activity));
    }

}
