/*
 * Loads and shows bottom banners through the MMAdBanner mediation SDK, one per request id.
 * openBanner defers loadAndShow by delayMillis. loadAndShow builds a container bound to the host,
 * sizes the banner from maxWidth, starts the load and stores the banner and container under the
 * request id. When the load succeeds for a request that is still pending, showWithListener shows
 * the first ad and forwards the SDK's callbacks to the request. closeBanner and the onAdShow
 * callback share requests, where closed requests wait for the next shown banner. updateMaxWidth
 * must run before loading, or the view width is taken from 0.
 */
package app.ad.interstitial;

import ad.manager.ActivityHost;
import ad.manager.AdRequest;
import app.assets.secure.DeviceUtils;
import app.assets.secure.DisplayInfo;
import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.logging.toast.DensityUtils;
import app.logging.toast.ViewRecycler;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.telemetry.AppContext;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class BannerAdManager {


    /**
     * Holds each banner under its request's id; removeAll and closeBanner empty it.
     */
    public SparseArray<MMAdBanner> banners = new SparseArray();
    /**
     * The container view that loadAndShow made for each request, under the same key as in banners.
     */
    public SparseArray<FrameLayout> layouts = new SparseArray();
    // Requests waiting to be closed once the next banner is shown
    public SparseArray<AdRequest> requests = new SparseArray();

    /**
     * Wait in ms before openBanner calls loadAndShow; nothing in this class sets it, so it stays
     * 0.
     */
    public int delayMillis = 0;


    /**
     * The shorter screen side in pixels, set by updateMaxWidth; loadAndShow converts it with
     * DensityUtils.convertSize into the view width.
     */
    public int maxWidth;


    public void openBanner(final AdRequest request, final ActivityHost host) {
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 72), StringDecoder.decryptString(new byte[]{}, 73));
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                BannerAdManager.this.loadAndShow(request, host);
            }
        }, this.delayMillis);
    }

    public void clearBanner(AdRequest request) {
        try {
            // A null request throws here and the catch ignores it, so nothing is removed.
            int key = request.getId();
            this.banners.remove(key);
            FrameLayout layout = this.layouts.get(key);
            if (layout != null) {
                // The container is taken off the screen before it is forgotten.
                ViewRecycler.removeFromParent(layout);
                this.layouts.remove(key);
            }

            this.requests.remove(key);
        } catch (Exception e) {
        }

    }

    /**
     * Drops every banner and the container with the same key; containers without a banner entry
     * stay, and so do parked requests.
     */
    public void removeAll() {
        // Iterate backwards so removals do not shift the entries still to be visited
        for(int i = this.banners.size() - 1; i >= 0; --i) {
            int key = this.banners.keyAt(i);
            this.banners.remove(key);
            FrameLayout layout = this.layouts.get(key);
            if (layout != null) {
                ViewRecycler.removeFromParent(layout);
                this.layouts.remove(key);
            }
        }

    }

    public final void showWithListener(final AdRequest request, final MMBannerAd bannerAd) {
        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                request.onShow();

                // Close the earlier requests that share this request's id
                for(int i = 0; i < BannerAdManager.this.requests.size(); ++i) {
                    int key = BannerAdManager.this.requests.keyAt(i);
                    AdRequest pending = BannerAdManager.this.requests.get(key);
                    if (pending.getId() == request.getId()) {
                        String message = XorStringDecoder.decode(new byte[]{}, 222) + key;
                        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 42), message);
                        BannerAdManager.this.closeBanner(pending);
                    }
                }

                // Every parked request is dropped, including those with other ids, which get no
                // closeBanner call here.
                BannerAdManager.this.requests.clear();
                request.onShow();
            }

            @Override
            public void onAdClicked() {
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 249), StringDecoder.decryptString(new byte[]{}, 11));
                request.onClicked();
            }

            @Override
            public void onAdDismissed() {
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 159), XorStringDecoder.decode(new byte[]{}, 153));
                request.onClose();
            }

            @Override
            public void onAdRenderFail(int code, String message) {
                LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 150), StringDecoder.decryptString(new byte[]{}, 69));
                // The SDK's numeric code is passed on as text, and the request is closed as well
                // as failed.
                request.onError(XorStringDecoder.decode(new byte[]{}, 55), "", "" + code, message);
                request.onClose();

            }
        });
    }

    /**
     * With a null request this only clears the screen. Otherwise the request is parked in requests
     * under its id and told it closed, so the next onAdShow for the same id calls closeBanner on
     * it again.
     */
    public void closeBanner(AdRequest request) {
        this.removeAll();
        if (request != null) {
            MMAdBanner banner = this.banners.get(request.getId());
            if (banner != null) {
                this.banners.remove(request.getId());
            }

            this.requests.put(request.getId(), request);
            request.onClose();
        }
    }

    public void prepareBanner(AdRequest request) {
        request.prepare();
    }



    /**
     * The varargs are ignored and the result is always true. A 1080×2340 screen gives 1080, and so
     * does 2340×1080.
     */
    public boolean updateMaxWidth(String... strs) {
        DisplayInfo screenSize = DeviceUtils.getScreenSize(AppContext.getInstance().getApplication());
        this.maxWidth = screenSize.getWidth();
        int height = screenSize.getHeight();
        // Use the shorter screen side as the banner width
        if (this.maxWidth > height) {
            this.maxWidth = height;
        }
        return true;
    }

    public void loadAndShow(AdRequest request, ActivityHost host) {
        Activity activity = host.getActivity();
        // Without an activity the request fails and nothing is stored, so a later clearBanner
        // finds nothing.
        if (activity == null) {

            LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 147), XorStringDecoder.decode(new byte[]{}, 153));
            request.onError(XorStringDecoder.decode(new byte[]{}, 91), XorStringDecoder.decode(new byte[]{}, 75), "", "");

        } else {
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 9), XorStringDecoder.decode(new byte[]{}, 255));
            MMAdConfig config = new MMAdConfig();
            FrameLayout layout = new FrameLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layout.setLayoutParams(layoutParams);
            host.bindView(layout, StringDecoder.decryptString(new byte[]{}, 213));
            config.supportDeeplink = true;
            config.imageWidth = 640;
            config.imageHeight = 100;
            config.viewWidth = DensityUtils.convertSize(activity, this.maxWidth);
            // The height keeps a 360:54 ratio with integer division: viewWidth 360 gives 54, and
            // 411 gives 61.
            config.viewHeight = config.viewWidth * 54 / 360;
            config.setBannerContainer(layout);
            config.setBannerActivity(activity);
            MMAdBanner banner = new MMAdBanner(activity, request.getPlacementId());
            banner.onCreate();

            banner.load(config, new MMAdBanner.BannerAdListener() {
                @Override
                public void onBannerAdLoadError(MMAdError error) {
                    String message = XorStringDecoder.decode(new byte[]{}, 246) + error.errorCode + StringDecoder.decryptString(new byte[]{}, 209) + error.externalErrorCode + XorStringDecoder.decode(new byte[]{}, 172) + error.errorMessage;
                    LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 34), message);
                    String code = "" + error.errorCode;
                    message = XorStringDecoder.decode(new byte[]{}, 60) + error.externalErrorCode + StringDecoder.decryptString(new byte[]{}, 29) + error.errorMessage;
                    request.onError(XorStringDecoder.decode(new byte[]{}, 226), "", code, message);
                }

                @Override
                public void onBannerAdLoaded(List<MMBannerAd> list) {
                    // onLoaded is reported before the state check, so a request that is no longer
                    // pending is told both that it loaded and that it failed.
                    request.onLoaded();
                    if (request.getState() == AdRequest.STATE_PENDING) {
                        if (list != null && list.size() > 0) {
                            LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 152), XorStringDecoder.decode(new byte[]{}, 66));
                            // Only the first ad of the list is shown.
                            MMBannerAd bannerAd = list.get(0);
                            BannerAdManager.showBannerAd(BannerAdManager.this, request, bannerAd);
                            return;
                        }

                        LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 133), XorStringDecoder.decode(new byte[]{}, 59));
                        request.onError(XorStringDecoder.decode(new byte[]{}, 254), StringDecoder.decryptString(new byte[]{}, 184), "", "");
                        return;
                    }

                    request.onError(StringDecoder.decryptString(new byte[]{}, 227), XorStringDecoder.decode(new byte[]{}, 55), "", "");
                }
            });
            // Both are stored once load has been called, whatever its outcome, so clearBanner or
            // removeAll can drop them later, even after a failed load.
            this.banners.put(request.getId(), banner);
            this.layouts.put(request.getId(), layout);
            return;
        }
    }

    /**
     * Gives outside code the parked requests: the same array object the manager uses.
     */
    public static SparseArray getRequests(BannerAdManager manager) {
        return manager.requests;
    }

    /**
     * The static route the load listener uses to reach showWithListener.
     */
    public static void showBannerAd(BannerAdManager manager, AdRequest adRequest, MMBannerAd bannerAd) {
        manager.showWithListener(adRequest, bannerAd);
    }
}
