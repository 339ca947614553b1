/*
 * Loads one native feed ad per request through the mediation SDK, wraps it in an AdInfo stored by
 * request id, and binds it to a view once the host reports where it will be shown. loadFeedAd
 * builds a loader for the request's placement and hands results to FeedAdLoadListener. That
 * listener fills the AdInfo's text, logo, images and optional video view, registers close, render
 * and container callbacks, and puts the AdInfo into feedAds. When an attach callback fires for a
 * request id other than currentPosition, it records that id and calls registerAdView, which
 * forwards clicks, shows, errors and video events back to the request and the AdInfo's video
 * listener. Closing the request destroys the SDK ad and drops it from feedAds.
 */
package app.ad.interstitial;

import ad.manager.ActivityHost;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import app.ad.overlay.AdInfo;
import app.ad.overlay.AdViewBase;
import app.ad.overlay.OverlayView;
import app.assets.secure.DeviceUtils;
import app.assets.secure.DisplayInfo;
import app.assets.secure.LogUtil;
import app.logging.toast.ViewRecycler;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.telemetry.AppContext;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ex.ssly.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告
 */
public class FeedAdController {

    /**
     * Set by initAdLimit to the smaller of the screen's width and height in the units DeviceUtils
     * reports.
     */
    public int adLimit;
    /**
     * Keyed by request id; removeFeed clears the entry for a request.
     */
    public SparseArray<Integer> pendingIds = new SparseArray<>();
    /**
     * Loaded ads keyed by request id: written in onFeedAdLoaded, and removed by destroyFeed or
     * removeFeed.
     */
    public SparseArray<AdInfo> feedAds = new SparseArray<>();
    /**
     * Host frames keyed by request id; removeFeed recycles and forgets a frame only while it still
     * has a parent.
     */
    public SparseArray<FrameLayout> containers = new SparseArray<>();

    /**
     * Id of the request whose ad view was registered last. It starts at -2, so the first attach
     * for any other id binds, and repeated attach calls for the same request do not register its
     * view again.
     */
    public int currentPosition = -2;

    public FeedAdController() {
    }

    /**
     * Static accessors like this one let the nested callback classes reach the controller's state.
     */
    public static int getCurrentPosition(FeedAdController controller) {
        return controller.currentPosition;
    }

    public static void showFeedAd(FeedAdController controller, Activity activity, AdRequest request, AdInfo adInfo,
            ViewGroup group, List<View> list, FrameLayout.LayoutParams params) {
        controller.registerAdView(activity, request, adInfo, group, list, params);
    }

    /**
     * Returns the value just assigned.
     */
    public static int setCurrentPosition(FeedAdController controller, int position) {
        controller.currentPosition = position;
        return position;
    }

    public static SparseArray<AdInfo> getFeedAds(FeedAdController controller) {
        return controller.feedAds;
    }

    /**
     * The same group is passed as both container and ad view, and the click list holds only that
     * group, so a tap anywhere in it counts as an ad click. Each video callback looks up the
     * AdInfo's video listener when the event arrives, so a listener set after registration is
     * still reached, and a missing one skips the event.
     */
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
                // The log line joins the SDK code, external code and message; the request gets the
                // code alone plus a detail string built from the external code and message.
                String message = StringDecoder.decryptString(new byte[]{}, 139) + error.errorCode
                        + XorStringDecoder.decode(new byte[]{}, 75) + error.externalErrorCode
                        + XorStringDecoder.decode(new byte[]{}, 49) + error.errorMessage;
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 101), message);
                String code = String.valueOf(error.errorCode);
                String detail = XorStringDecoder.decode(new byte[]{}, 157) + error.externalErrorCode
                        + StringDecoder.decryptString(new byte[]{}, 154) + error.errorMessage;
                request.onError(XorStringDecoder.decode(new byte[]{}, 83), "", code, detail);
                // After reporting the error, the event is also logged through AdManager under the
                // request id.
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
                // Only the load event is forwarded; the duration is not passed on.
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

            // Progress updates are not forwarded to the AdInfo's video listener.
            @Override
            public void onProgressUpdate(long current, long duration) {}
        });
    }

    /**
     * Loads without checking the request's action, unlike handleAction.
     */
    public void requestFeedAd(AdRequest request) {
        loadFeedAd(request);
    }

    public void onFeedReady(AdRequest adRequest, ActivityHost host) {

    }

    /**
     * Loads only when the action equals one of four fixed strings; any other action does nothing.
     * Because equals is called on the action, the request must return a non-null action.
     */
    public void handleAction(AdRequest request) {
        String action = request.getAction();
        if (action.equals(XorStringDecoder.decode(new byte[]{}, 42))
                || action.equals(XorStringDecoder.decode(new byte[]{}, 231))
                || action.equals(XorStringDecoder.decode(new byte[]{}, 179))
                || action.equals(XorStringDecoder.decode(new byte[]{}, 190))) {
            loadFeedAd(request);
        }

    }

    /**
     * Delegates to destroyFeed, which also destroys the SDK ad.
     */
    public void onDestroyRequest(AdRequest request) {
        destroyFeed(request);
    }

    /**
     * Drops every stored entry for the request's id. A frame that has no parent stays in
     * containers. Any exception ends the method silently, so steps after a failing one are
     * skipped.
     */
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

    /**
     * A null request, or an id with no stored ad, only logs. Otherwise the SDK ad is destroyed if
     * present and the entry is removed, so a second call for the same request finds nothing.
     */
    public void destroyFeed(AdRequest request) {
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 249), XorStringDecoder.decode(new byte[]{}, 76)) ;

        if (request != null) {

            AdInfo feedAd = feedAds.get(request.getId());
            if (feedAd != null) {
                MMFeedAd mmFeedAd = (MMFeedAd) feedAd.getTag();
                if (mmFeedAd != null) {
                    mmFeedAd.destroy();
                }
                feedAds.remove(request.getId());
            }
        }
    }

    /**
     * adLimit becomes min(width, height); for a 1080 x 2340 screen it is 1080. The method returns
     * true in every case.
     */
    public boolean initAdLimit(String... param) {
        DisplayInfo screenSize = DeviceUtils.getScreenSize(AppContext.getInstance().getApplication());
        adLimit = screenSize.getWidth();
        int limit = screenSize.getHeight();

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

    /**
     * Needs a foreground activity. Without one, the request gets an error and no load starts. The
     * result arrives later in FeedAdLoadListener.
     */
    public void loadFeedAd(AdRequest request) {
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity == null) {
            LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 122), XorStringDecoder.decode(new byte[]{}, 251)) ;
            request.onError(StringDecoder.decryptString(new byte[]{}, 187), XorStringDecoder.decode(new byte[]{}, 68), "", "");
            return;
        }

        String posId = request.getPlacementId();
        MMAdFeed feedAdLoader = new MMAdFeed(activity, posId);

        MMAdConfig adConfig = new MMAdConfig();

        // Only one ad is asked for, matching onFeedAdLoaded, which reads just the first element.
        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);
        feedAdLoader.load(adConfig, new FeedAdLoadListener(this, request, activity));
    }

    /**
     * Keeps the controller, request and activity from load time. The same activity is later used
     * for the fallback logo, the video view and registerView.
     */
    public static class FeedAdLoadListener implements MMAdFeed.FeedAdListener {
        public final AdRequest request;
        public final Activity activity;
        public final FeedAdController feedAdController;

        public FeedAdLoadListener(FeedAdController feedAdController, AdRequest request, Activity activity) {
            this.feedAdController = feedAdController;
            this.request = request;
            this.activity = activity;
        }

        @Override
        public void onFeedAdLoadError(MMAdError mmAdError) {
            LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 99), StringDecoder.decryptString(new byte[]{}, 171) + mmAdError.errorCode + XorStringDecoder.decode(new byte[]{}, 122) + mmAdError.externalErrorCode + XorStringDecoder.decode(new byte[]{}, 147) + mmAdError.errorMessage) ;
            // The error code string handed to the request combines the SDK code and external code;
            // the detail carries the message.
            request.onError(XorStringDecoder.decode(new byte[]{}, 138), "", mmAdError.errorCode+ XorStringDecoder.decode(new byte[]{}, 139)+mmAdError.externalErrorCode , StringDecoder.decryptString(new byte[]{}, 34)+mmAdError.errorMessage);
        }

        @Override
        public void onFeedAdLoaded(List<MMFeedAd> list) {
            // onLoaded is reported before the list is checked, so a request can receive onLoaded
            // followed by onError.
            request.onLoaded();

            // A null or empty list, or a null first ad, is reported as an error and nothing is
            // stored.
            if (list == null || list.size() <= 0 || list.get(0) == null) {
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 95), XorStringDecoder.decode(new byte[]{}, 65)) ;
                request.onError("", StringDecoder.decryptString(new byte[]{}, 187));
                return;
            }

            MMFeedAd mmAdFeed = list.get(0);

            final AdInfo feedAd = new AdInfo(AppContext.getInstance().getApplication(), request);
            feedAd.setTag(mmAdFeed);
            // Falls back to the bundled logo drawable when the SDK gives none; the cast requires
            // that resource to be a BitmapDrawable.
            if(mmAdFeed.getAdLogo() != null){
                feedAd.setMedia(mmAdFeed.getAdLogo());
            }else{
                BitmapDrawable d = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.mi_adlogo);
                feedAd.setMedia(d.getBitmap());
            }


            String cta = mmAdFeed.getCTAText();
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 69), XorStringDecoder.decode(new byte[]{}, 177) +cta + XorStringDecoder.decode(new byte[]{}, 127) +mmAdFeed.getBrand()) ;
            feedAd.setButtonText(mmAdFeed.getCTAText());
            feedAd.title = mmAdFeed.getTitle();
            feedAd.setAdvertiser(mmAdFeed.getDescription());
            // Advertiser text is the description, or the title when the description is null or
            // empty.
            if (TextUtils.isEmpty(feedAd.getAdvertiser())) {
                feedAd.setAdvertiser(mmAdFeed.getTitle());
            }


            // The landing URL comes from the icon image, or is null when there is no icon.
            feedAd.setLandingUrl(mmAdFeed.getIcon() != null ? mmAdFeed.getIcon().getUrl() : null);
            feedAd.setDescription(StringDecoder.decryptString(new byte[]{}, 187));

            List<String> imgs = new ArrayList<>();
            // Image URLs are collected in the order the SDK lists them.
            for (MMAdImage img : mmAdFeed.getImageList()) {
                imgs.add(img.getUrl());
            }
            feedAd.addImageUrls(imgs);

            // Closing the request runs destroyFeed for it.
            request.setCloseListener(new DestroyCallback(this));
            // Render and container attach go through the same currentPosition guard before
            // binding.
            feedAd.setRenderListener(new OverlayAttachCallback(this, feedAd));

            feedAd.setContainerListener(new ContainerAttachCallback(this, feedAd));

            View v = mmAdFeed.getVideoView(activity);

            // A video view is used when present. Otherwise the ad is rejected only if it has no
            // view, no image URLs and no landing URL. For example, no video, zero images but an
            // icon URL still keeps the ad.
            if (v != null) {
                feedAd.setView(v);
            } else if (
                    feedAd.getView() == null
                            && feedAd.getImageUrls().size() == 0
                            && TextUtils.isEmpty(feedAd.getLandingUrl())
                    ) {
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 27), XorStringDecoder.decode(new byte[]{}, 27)) ;
                request.onError(StringDecoder.decryptString(new byte[]{}, 135), StringDecoder.decryptString(new byte[]{}, 151), StringDecoder.decryptString(new byte[]{}, 118), XorStringDecoder.decode(new byte[]{}, 101));
                return;
            }

            // Stored only after the checks pass, replacing any earlier entry under the same id.
            FeedAdController.getFeedAds(feedAdController).put(request.getId(), feedAd);

            // Hands the filled AdInfo to the request so the host can render it and later trigger
            // the attach callbacks.
            request.setAdInfo(feedAd);

        }

        /**
         * Bridges the request's close event to destroyFeed for the captured request.
         */
        public static class DestroyCallback implements AdRequest.AdCloseListener {
            public final FeedAdLoadListener loadListener;


            public DestroyCallback(FeedAdLoadListener loadListener) {
                this.loadListener = loadListener;
            }

            @Override
            public void onClose() {
                this.loadListener.feedAdController.destroyFeed(this.loadListener.request);
            }
        }

        /**
         * Binds when the host supplies a container group for the ad.
         */
        public static class ContainerAttachCallback implements AdViewBase.ContainerListener{
            public final FeedAdLoadListener loadListener;
            public final AdInfo feedAd;


            public ContainerAttachCallback(FeedAdLoadListener loadListener, AdInfo feedAd) {
                this.loadListener = loadListener;
                this.feedAd = feedAd;
            }

            @Override
            public void onAttachContainer(ViewGroup vg, List<View> list, FrameLayout.LayoutParams layoutParams) {

                // Binding happens only when the id differs from currentPosition. Attaching request
                // 5, then 5 again, registers once; attaching 5, then 7, then 5 registers three
                // times.
                if (FeedAdController.getCurrentPosition(this.loadListener.feedAdController) != this.loadListener.request.getId()) {
                    FeedAdController.setCurrentPosition(this.loadListener.feedAdController, this.loadListener.request.getId());
                    FeedAdController.showFeedAd(this.loadListener.feedAdController, this.loadListener.activity, this.loadListener.request, this.feedAd, vg, list, layoutParams);
                }

            }

        }

        /**
         * Binds when the host supplies an overlay. The overlay's ad view is cast to ViewGroup and
         * used as the group for registration.
         */
        public static class OverlayAttachCallback implements AdViewBase.RenderListener {
            public final FeedAdLoadListener loadListener;
            public final AdInfo feedAd;


            public OverlayAttachCallback(FeedAdLoadListener loadListener, AdInfo feedAd) {
                this.loadListener = loadListener;
                this.feedAd = feedAd;
            }

            @Override
            public void onAttachOverlay(OverlayView overlay, List<View> list, FrameLayout.LayoutParams layoutParams) {

                if (FeedAdController.getCurrentPosition(this.loadListener.feedAdController) != this.loadListener.request.getId()) {
                    FeedAdController.setCurrentPosition(this.loadListener.feedAdController, this.loadListener.request.getId());
                    FeedAdController.showFeedAd(this.loadListener.feedAdController, this.loadListener.activity, this.loadListener.request, this.feedAd, (ViewGroup) overlay.getAdView(), list, layoutParams);
                }

            }

        }
    }
}
