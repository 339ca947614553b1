/*
 * Turns ad requests into on-screen native ad views and tracks them by ad id. dispatchNativeAd
 * looks up the provider data for a request, picks a view from the request's SDK type and open
 * type, and posts show to run 200 ms later. show registers the view in the view table, attaches a
 * close listener and binds the view to a host. Two SparseArrays keyed by ad id hold the provider
 * data and the live views, and the close, click and lookup methods read these tables. The close
 * listener removes a request's entries from both tables, or clears the single splash slot when the
 * id is -1.
 */
package ad.nativead.manager;

import ad.manager.ActivityHost;
import ad.manager.AdRegistry;
import ad.manager.AdRequest;
import app.ad.overlay.AdInfo;
import app.ad.overlay.AdViewBase;
import adview.nativead.base.AdActionListener;
import adview.nativead.base.CloseListener;
import adview.nativead.gif.BannerTemplateView;
import adview.nativead.gif.DefaultAdView;
import adview.nativead.gif.DownloadAdView;
import adview.nativead.gif.DualAdView;
import adview.nativead.gif.FeedAdView;
import adview.nativead.gif.GifNativeAdView;
import adview.nativead.gif.ImageAdView;
import adview.nativead.gif.InteractionAdView;
import adview.nativead.gif.NativeAdView;
import adview.nativead.gif.SplashAdView;
import app.sdk.ad.nativead.view.StandardAdView;
import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.telemetry.AppContext;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.adhost.AdActivity;

import java.util.List;

public class NativeAdManager {
    /**
     * Holds the splash view from showNatSplash, so a newer splash can release the older one; the
     * close listener clears it for requests whose id is -1.
     */
    private SplashAdView nativeSplashView;
    public String TAG = XorStringDecoder.decode(new byte[0], 150);
    /**
     * Provider data per ad id. putNativeData only adds an entry for an id of zero or more that has
     * none yet, so the first entry for an id wins.
     */
    private SparseArray<AdViewBase> nativeDataArray = new SparseArray<>();
    /**
     * Live views per ad id, filled by show through putBaseNativeView and cleared by the close
     * listener; a later put for the same id replaces the earlier view.
     */
    private SparseArray<AdActionListener> nativeViewArray = new SparseArray<>();

    /**
     * Picks the view for the request's open type and style; the last open type starts an activity instead.
     */
    private AdActionListener getMsgViewByOpenType(Context context, AdRequest request, AdInfo info) {
        AdActionListener view = null;
        String openType = request.getOpenType();
        int style = request.getStyle();
        int typeIndex;
        // Maps the open type to an index from 0 to 5 by switching on its hash and then confirming
        // with equals, since different strings can share a hash; any unmatched value gives -1,
        // which builds no view and returns null.
        switch (openType.hashCode()) {
            case -1396342996:
                if (openType.equals(StringDecoder.decryptString(new byte[0], 9))) {
                    typeIndex = 2;
                    break;
                }
                typeIndex = -1;
                break;
            case -985760068:
                if (openType.equals(StringDecoder.decryptString(new byte[0], 246))) {
                    typeIndex = 3;
                    break;
                }
                typeIndex = -1;
                break;
            case -895866265:
                if (openType.equals(XorStringDecoder.decode(new byte[0], 101))) {
                    typeIndex = 4;
                    break;
                }
                typeIndex = -1;
                break;
            case 108417:
                if (openType.equals(StringDecoder.decryptString(new byte[0], 4))) {
                    typeIndex = 1;
                    break;
                }
                typeIndex = -1;
                break;
            case 3226745:
                if (openType.equals(StringDecoder.decryptString(new byte[0], 188))) {
                    typeIndex = 0;
                    break;
                }
                typeIndex = -1;
                break;
            case 112202875:
                if (openType.equals(XorStringDecoder.decode(new byte[0], 191))) {
                    typeIndex = 5;
                    break;
                }
                typeIndex = -1;
                break;
            default:
                typeIndex = -1;
                break;
        }
        switch (typeIndex) {
            case 0:
                view = new DefaultAdView(context, info);
                break;
            case 1:
                view = new ImageAdView(context, info);
                break;
            case 2:
                // Style 5 gives a feed view, styles 6, 7 and 8 a GIF view, and every other style,
                // such as 4 or 9, the standard view.
                if (style == 5) {
                    view = new FeedAdView(context, info);
                } else if (style > 5 && style < 9) {
                    view = new GifNativeAdView(context, info);
                } else {
                    view = new StandardAdView(context, info);
                }
                break;
            case 3:
                // Styles 16 to 18 give an interaction view, style 27 depends on a linked list of
                // requests, and any other style gives a download view.
                switch (style) {
                    case 16:
                    case 17:
                    case 18:
                        view = new InteractionAdView(context, info);
                        break;
                    case 27:
                        // For style 27 the registry parses a list from the string under this key:
                        // exactly two requests with a non-empty key give a dual view built from
                        // the key, and fewer than two fall back to a download view. With more than
                        // two, neither branch matches and the view stays null.
                        String dualKey = request.getString(StringDecoder.decryptString(new byte[0], 78));
                        List<AdRequest> dualAdRequests = AdRegistry.getInstance().parseAdList(dualKey);
                        if (!TextUtils.isEmpty(dualKey) && dualAdRequests.size() == 2) {
                            view = new DualAdView(context, dualKey);
                        } else if (dualAdRequests != null && dualAdRequests.size() < 2) {
                            view = new DownloadAdView(context, info);
                        }
                        break;
                    default:
                        view = new DownloadAdView(context, info);
                        break;
                }
                break;
            case 4:
                view = new SplashAdView(context, info);
                break;
            case 5:
                // This open type builds no view here: it starts AdActivity with the request id as
                // an extra and returns null for the caller to handle.
                Intent intent = new Intent(context, AdActivity.class);
                intent.putExtra(XorStringDecoder.decode(new byte[0], 204), request.getId());
                // FLAG_ACTIVITY_NEW_TASK: started from an application context
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Registers the view under the request id before binding, so the close listener and lookups by
     * id can find it. The view is bound to the given host, or to one the registry creates for the
     * request when none is passed. For id -1, which putBaseNativeView ignores, the close listener
     * only clears the splash slot.
     */
    private void show(AdRequest request, ActivityHost host, final AdActionListener view) {
        view.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                if (request.getId() != -1) {
                    NativeAdManager.this.removeBaseNativeView(request.getId());
                    NativeAdManager.this.removeNativeData(request.getId());
                } else {
                    NativeAdManager.this.nativeSplashView = null;
                }
            }
        });
        this.putBaseNativeView(request.getId(), view);
        if (host != null) {
            view.bindAd(host);
        } else {
            view.bindAd(AdRegistry.getInstance().createActivityHost(request));
        }
    }

    /**
     * Copies the new request into the stored one for the same id and releases that id's live view,
     * if any; the result is false whether or not anything was found.
     */
    public boolean closeEmbeddedAd(AdRequest request) {
        AdRequest stored = AdRegistry.getInstance().getAd(request.getId());
        if (stored != null) {
            stored.updateFrom(request);
            AdActionListener view = this.nativeViewArray.get(request.getId());
            if (view != null) {
                view.release();
            }
        }
        return false;
    }

    /**
     * Scans the stored provider data for the first entry whose request placement equals the given
     * one and that still has a live view, and closes only that one. Any exception during the scan
     * is logged and swallowed.
     */
    public void closeNativeAD(String placement) {
        try{
            for (int i = 0; i < nativeDataArray.size(); i++) {
                AdRequest request = this.nativeDataArray.valueAt(i).getConfig();
                LogUtil.logDebug(XorStringDecoder.decode(new byte[0], 136), XorStringDecoder.decode(new byte[0], 34) + request.getPlacement());
                if (TextUtils.equals(request.getPlacement(), placement) && this.nativeViewArray.get(request.getId()) != null) {
                    LogUtil.logNotice(XorStringDecoder.decode(new byte[0], 158), StringDecoder.decryptString(new byte[0], 9) + request.getId());
                    closeNativeAdById(request.getId());
                    return;
                }
            }
        }catch(Exception ex){
            LogUtil.logDebugWithThrowable(XorStringDecoder.decode(new byte[0], 142), StringDecoder.decryptString(new byte[0], 206), ex);
        }
    }

    /**
     * Releases the live view for the id; a negative id or an id with no view does nothing. This
     * method itself doesn't remove the table entry.
     */
    public void closeNativeAdById(int adId) {
        AdActionListener view = getBaseNativeViewById(adId);
        if (view != null) {
            view.release();
        }
    }

    /**
     * Returns true when a view was scheduled, or when one open type needs no view; returns false
     * when there is no provider data or no view can be built.
     */
    public boolean dispatchNativeAd(final AdRequest request, final ActivityHost host) {
        LogUtil.logInfo(this.TAG, XorStringDecoder.decode(new byte[0], 208) + request.getId());
        String type = request.getSdkType();
        final AdViewBase data = AdRegistry.getInstance().getProviderFor(request);
        Application application = AppContext.getInstance().getApplication();
        final AdInfo info = (AdInfo) data;
        String sdkName = request.getSdkName();
        // Without provider data nothing is shown and no table entry is removed.
        if (data == null) {
            LogUtil.logInfo(this.TAG, StringDecoder.decryptString(new byte[0], 4));
            return false;
        }
        // Maps the SDK type to 0, 1 or 2 by hash, then equals. 65535 remains for any other type,
        // which reports an error and drops the stored data for the id.
        char typeIndex = 65535;
        int hashCode = type.hashCode();
        if (hashCode != -1643404568) {
            if (hashCode != 108417) {
                if (hashCode == 115328330 && type.equals(XorStringDecoder.decode(new byte[0], 218))) {
                    typeIndex = 0;
                }
            } else if (type.equals(XorStringDecoder.decode(new byte[0], 149))) {
                typeIndex = 2;
            }
        } else if (type.equals(XorStringDecoder.decode(new byte[0], 246))) {
            typeIndex = 1;
        }
        AdActionListener msgView;
        // Type 0 picks a view by open type only for one open type; otherwise it reports events
        // around building a plain native view.
        if (typeIndex == 0) {
            if (request.getOpenType().equals(XorStringDecoder.decode(new byte[0], 33))) {
                msgView = getMsgViewByOpenType(application, request, info);
            } else {
                request.reportEvent(XorStringDecoder.decode(new byte[0], 80), request.getString(XorStringDecoder.decode(new byte[0], 209)));
                msgView = new NativeAdView(application, info);
                request.reportEvent(XorStringDecoder.decode(new byte[0], 17), StringDecoder.decryptString(new byte[0], 126));
            }
        } else if (typeIndex == 1) {
            msgView = new SplashAdView(application, info);
        } else if (typeIndex != 2) {
            request.onError(StringDecoder.decryptString(new byte[0], 121), XorStringDecoder.decode(new byte[0], 9) + sdkName);
            LogUtil.logInfo(this.TAG, XorStringDecoder.decode(new byte[0], 211) + sdkName);
            removeNativeData(request.getId());
            return false;
        } else {
            msgView = getMsgViewByOpenType(application, request, info);
            // A null view with this open type counts as handled and returns true without showing
            // anything.
            if (msgView == null && StringDecoder.decryptString(new byte[0], 52).equals(request.getOpenType())) {
                return true;
            }
        }
        // Any other missing view reports an error and removes the stored provider data.
        if (msgView == null) {
            request.onError(StringDecoder.decryptString(new byte[0], 11), StringDecoder.decryptString(new byte[0], 178));
            LogUtil.logInfo(this.TAG, StringDecoder.decryptString(new byte[0], 122));
            removeNativeData(request.getId());
            return false;
        }
        final AdActionListener finalAdView = msgView;
        // show runs 200 ms later through HandlerUtils, so the view is only registered in the table
        // after that delay; a close or lookup by id before then finds no view.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeAdManager.this.show(request, host, finalAdView);
            }
        }, 200L);
        return true;
    }

    /**
     * Only event type 1 is handled, forwarding a click to the id's live view; other types and ids
     * without a view are ignored, and obj is not read.
     */
    public void eventCallBack(int adId, int eventCallType, Object obj) {
        AdActionListener view = this.nativeViewArray.get(adId);
        if (eventCallType == 1 && view != null) {
            view.onClick();
        }
    }

    public AdActionListener getBaseNativeViewById(int adId) {
        // Negative ids, including the -1 used by splash requests, return null without a lookup.
        if (adId >= 0) {
            return this.nativeViewArray.get(adId);
        }
        return null;
    }

    public Object getNativeDataById(int adId) {
        if (adId >= 0) {
            return this.nativeDataArray.get(adId);
        }
        return null;
    }

    /**
     * Shows the bean as a banner template view under its own request; any Throwable from building
     * or binding is printed and turned into false.
     */
    public boolean openEmbeddedAd(AdViewBase bean, ActivityHost host) {
        try {
            show(bean.getConfig(), host, new BannerTemplateView(AppContext.getInstance().getApplication(), (AdInfo) bean));
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public void putBaseNativeView(int adId, AdActionListener view) {
        // Negative ids are never stored, so a view whose request id is -1 can't be found through
        // the table.
        if (adId >= 0) {
            this.nativeViewArray.put(adId, view);
        }
    }

    public void putNativeData(int adId, Object data) {
        // A second put for an id is ignored until removeNativeData clears it; data must be an
        // AdViewBase or the cast throws.
        if (adId >= 0 && this.nativeDataArray.get(adId) == null) {
            this.nativeDataArray.put(adId, (AdViewBase) data);
        }
    }

    public void removeBaseNativeView(int adId) {
        if (adId >= 0) {
            this.nativeViewArray.remove(adId);
        }
    }

    /**
     * Unlike the other table helpers this doesn't check for negative ids; an id with no entry is
     * only logged.
     */
    public void removeNativeData(int adId) {
        LogUtil.logDebug(this.TAG, StringDecoder.decryptString(new byte[0], 122));
        if (this.nativeDataArray.get(adId) != null) {
            LogUtil.logDebug(this.TAG, XorStringDecoder.decode(new byte[0], 151) + adId + XorStringDecoder.decode(new byte[0], 184) + this.nativeDataArray.size());
            this.nativeDataArray.remove(adId);
            LogUtil.logDebug(this.TAG, XorStringDecoder.decode(new byte[0], 113) + this.nativeDataArray.size());
            return;
        }
        LogUtil.logDebug(this.TAG, StringDecoder.decryptString(new byte[0], 211) + adId);
    }

    /**
     * Releases any earlier splash before replacing it, so this manager holds at most one splash
     * view; the new one is always bound to a host the registry creates.
     */
    public void showNatSplash(AdViewBase adViewBase) {
        SplashAdView splashView = this.nativeSplashView;
        if (splashView != null) {
            splashView.release();
        }
        AdRequest request = adViewBase.getConfig();
        this.nativeSplashView = new SplashAdView(AppContext.getInstance().getApplication(), (AdInfo) adViewBase);
        show(request, AdRegistry.getInstance().createActivityHost(request), this.nativeSplashView);
    }

    private AdActionListener getMsgViewByOpenType(Context context, List<AdRequest> requests, List<AdInfo> infos) {
        for (int i = 0; i < requests.size(); i++) {
            if (!requests.get(i).getOpenType().equals(StringDecoder.decryptString(new byte[0], 254))) {
                return null;
            }
        }
        return null;
    }
}
