/*
 * Loads and shows template ads for AdRequests. requestAd posts loadAd to the main thread, and
 * loadAd inflates a layout from the current activity and gives its template container to
 * loadTemplate, which loads one ad into it. On success an AdInfo keyed by the request id goes into
 * adInfos and gets a render listener. When the overlay attaches, its view is stored in containers
 * and expanded, and showAd takes the AdInfo out and starts the ad. Load errors and closes drop the
 * request's entry from containers.
 */
package app.ad.interstitial;

import ad.manager.AdRegistry;
import ad.manager.AdRequest;
import ad.manager.ActivityHost;
import app.ad.overlay.AdInfo;
import app.ad.overlay.AdViewBase;
import app.ad.overlay.OverlayView;
import app.telemetry.AppContext;
import app.assets.secure.LogUtil;
import app.assets.secure.ThreadUtils;
import app.logging.toast.ViewRecycler;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ex.ssly.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public class TemplateAdManager {
    /**
     * Reassigned from AppContext on every loadAd call.
     */
    public Activity activity;
    /**
     * Loaded ads waiting to be shown, keyed by request id; showAd removes the entry, so an entry
     * means loaded but not yet shown.
     */
    public SparseArray<AdInfo> adInfos = new SparseArray<AdInfo>();
    /**
     * Ad views of shown requests, keyed by request id; filled in onAttachOverlay and removed on
     * close, on load error, by removeContainer or by clearAdState.
     */
    public SparseArray<ViewGroup> containers = new SparseArray<ViewGroup>();
    /**
     * Id of the request shown last; starting at -2 lets the first attach pass the check unless
     * that request's id is -2.
     */
    public int lastAdId = -2;

    /**
     * Ignores its arguments and always returns true.
     */
    public boolean canShow(String... info) {
        return true;
    }

    public void closeContainer(AdRequest request) {
        removeContainer(request);
    }

    public final void loadTemplate(final Activity activity, final AdRequest request, final ViewGroup container) {
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 69));
        final MMAdTemplate templateAd = new MMAdTemplate(activity, request.getPlacementId());

        templateAd.onCreate();

        // Asks for a single ad with a 1080 by 1920 image size, rendered into the given container.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.adCount = 1;

        container.setPadding(1, 1, 1, 1);
        adConfig.setTemplateContainer(container);

        templateAd.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                String message = XorStringDecoder.decode(new byte[]{}, 71) + error.errorCode + XorStringDecoder.decode(new byte[]{}, 169) + error.externalErrorCode + StringDecoder.decode(new byte[]{}, 39) + error.errorMessage;
                LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 3), message);
                request.onError(StringDecoder.decode(new byte[]{}, 171), "", String.valueOf(error.errorCode),
                    StringDecoder.decode(new byte[]{}, 188) + error.externalErrorCode + StringDecoder.decode(new byte[]{}, 62) + error.errorMessage);
                // The request hears of the error first, then any container stored under its id is
                // recycled and removed.
                removeContainer(request);
            }

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                // onLoaded is reported before the list is checked, so an empty or null list leads
                // to onLoaded followed by onError from the else branch.
                request.onLoaded();
                if (ads != null && ads.size() > 0 && ads.get(0) != null) {
                    MMTemplateAd template = ads.get(0);
                    AdInfo info = new AdInfo(AppContext.getInstance().getApplication(), request);
                    // The media is a mutable RGB_565 copy of the bundled logo; the template ad
                    // itself travels in the tag, which showAd casts back.
                    Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getInstance().getApplication().getResources(), R.drawable.mi_adlogo);
                    info.setMedia(bitmap.copy(Bitmap.Config.RGB_565, true));
                    info.setTag(template);
                    info.setDescription(XorStringDecoder.decode(new byte[]{}, 57));
                    info.setView(container);
                    // onAttachOverlay only shows an ad whose entry is in adInfos, so this entry
                    // has to exist before the overlay attaches.
                    adInfos.put(request.getId(), info);
                    setupCloseListener(request, template);
                    attachRenderListener(request, info);
                    request.setAdInfo(info);
                    String result = StringDecoder.decode(new byte[]{}, 176) + request.getId();
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 133), result);
                } else {
                    LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 186), StringDecoder.decode(new byte[]{}, 123));
                    request.onError(StringDecoder.decode(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 121), "", "");
                }
            }
        });
    }

    public void requestAd(final AdRequest request) {
        // loadAd inflates a layout, so it is posted to the main thread instead of running on the
        // caller's thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadAd(request);
            }
        });
    }

    /**
     * Empty; the request and host are ignored.
     */
    public void onAdReady(final AdRequest request, final ActivityHost host) {
    }

    public final void loadAd(AdRequest request) {
        // Without a current activity the request gets an error and nothing is inflated or loaded.
        activity = AppContext.getInstance().getCurrentActivity();
        if (activity == null) {
            LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 134), XorStringDecoder.decode(new byte[]{}, 184));
            request.onError(StringDecoder.decode(new byte[]{}, 30), XorStringDecoder.decode(new byte[]{}, 192), "", "");
            return;
        }
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 115), StringDecoder.decode(new byte[]{}, 129) + request.getId());
        // The layout is inflated with no parent; only its template_container child is used, as the
        // render target for the template ad.
        View view = activity.getLayoutInflater().inflate(R.layout.mi_template_msg, null, false);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.template_container);
        loadTemplate(activity, request, container);
    }

    public final void attachRenderListener(final AdRequest request, final AdInfo info) {
        info.setRenderListener(new AdViewBase.RenderListener() {
            @Override
            public void onAttachOverlay(OverlayView overlay, List<View> list, FrameLayout.LayoutParams params) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 156));
                // show each request's ad only once: showAd takes its info
                if (lastAdId != request.getId() && adInfos.get(request.getId()) != null) {
                    expandContainer(request);
                    lastAdId = request.getId();
                    // The overlay's ad view, not the container made in loadAd, is what gets stored
                    // here and later recycled by removeContainer.
                    ViewGroup container = (ViewGroup) overlay.getAdView();
                    containers.put(request.getId(), container);
                    showAd(request, container);
                }
            }
        });
    }

    public final void removeContainer(AdRequest request) {
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 121), StringDecoder.decode(new byte[]{}, 23));
        if (request != null) {
            // The recycler gets whatever the array holds for this id, which is null when no
            // container was stored.
            ViewRecycler.recycle(containers.get(request.getId()));
            containers.remove(request.getId());
        }
    }

    public void clearAdState(AdRequest request) {
        // Any exception is swallowed, so a null request just leaves both maps unchanged.
        try {
            int adId = request.getId();
            adInfos.remove(adId);
            containers.remove(adId);
        } catch (Exception ignored) {}
    }

    public final boolean isLandscapeAd(AdRequest request) {
        String placement = request.getPlacement();
        // The orientation is read from the current activity at call time.
        int orientation = AppContext.getInstance().getCurrentActivity().getResources()
            .getConfiguration().orientation;
        return placement.contains(XorStringDecoder.decode(new byte[]{}, 49)) && orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final void showAd(AdRequest request, ViewGroup container) {
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 120), StringDecoder.decode(new byte[]{}, 240));
        AdInfo info = adInfos.get(request.getId());
        // Removing the entry right after reading it makes the adInfos check in onAttachOverlay
        // fail for any later attach of this request.
        adInfos.remove(request.getId());
        MMTemplateAd templateAd = (MMTemplateAd) info.getTag();
        // The listener is given this manager but keeps only the request.
        templateAd.showAd(new AdInteractionListener(this, request));
    }

    public final void setupCloseListener(final AdRequest request, final MMTemplateAd templateAd) {
        request.setCloseListener(new AdRequest.AdCloseListener() {
            @Override
            public void onClose() {
                // On close the stored container is removed without being recycled, then the
                // template ad is destroyed; adInfos is not touched.
                if (request != null) {
                    containers.remove(request.getId());
                }
                if (templateAd != null) {
                    templateAd.destroy();
                }
            }
        });
    }

    public final void expandContainer(AdRequest request) {
        String placement = request.getPlacement();
        // Placements equal to the decoded name, and landscape ads as isLandscapeAd decides, keep
        // their layout; for any other placement the registry's container is stretched to
        // MATCH_PARENT in both directions.
        if (!StringDecoder.decode(new byte[]{}, 129).equals(placement) && !isLandscapeAd(request)) {
            FrameLayout view = AdRegistry.getInstance().getContainer(placement);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
    }
}
