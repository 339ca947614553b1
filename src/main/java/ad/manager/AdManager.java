package ad.manager;

import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.telemetry.AppContext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The ad module's manager, driven by app.events.impl.PopupServiceImpl and the game's bridge
// com.sdk.bridge.SdkBridge. It owns the ad network adapters and the game's ad slots, passes the lifecycle on
// to the adapters, and hands each ad request to the adapter of its network (AdRequest.getSdkName()).
public class AdManager {

    private static final String TAG = "AdManager";

    // The adapters, created by name: one whose network is not in the build is left out.
    private static final String[] ADAPTERS = {"com.game.ads.adapter.AdNetworkAdapter"};

    public static AdManager instance;

    public final List<AdAdapter> adapters = new CopyOnWriteArrayList<>();
    public final List<AdController> adSlots = new CopyOnWriteArrayList<>();
    public boolean initialized;
    public int viewWidth;
    public int viewHeight;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {
        for (String name : ADAPTERS) {
            try {
                adapters.add((AdAdapter) Class.forName(name).newInstance());
            } catch (Throwable e) {
                LogUtil.logDebug(TAG, "adapter not loaded: " + name + " (" + e + ")");
            }
        }
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        for (AdAdapter adapter : adapters) {
            adapter.applicationAttachBaseContext(application, context);
        }
    }

    public void applicationOnCreate(Application application) {
        for (AdAdapter adapter : adapters) {
            adapter.applicationOnCreate(application);
        }
    }

    // After the privacy consent (or the game's SdkBridge.initAdManager): the adapters start on the current
    // Activity, and on each Activity created after it.
    public void init() {
        initialized = true;
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            activityOnCreate(activity);
        }
    }

    public void activityOnCreate(Activity activity) {
        if (!initialized) {
            return;
        }
        for (AdAdapter adapter : adapters) {
            adapter.init(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (AdAdapter adapter : adapters) {
            adapter.onResume();
        }
    }

    public void activityOnPause(Activity activity) {
        for (AdAdapter adapter : adapters) {
            adapter.onPause();
        }
    }

    public void notifyActivityDestroy(Activity activity) {
        for (AdAdapter adapter : adapters) {
            adapter.onDestroy();
        }
    }

    // The game's slot for an ad unit; its listener hears the answers to the unit's requests.
    public AdController addAdSlot(String adUnitId, AdController.AdListener listener) {
        AdController slot = new AdController();
        slot.adUnitId = adUnitId;
        slot.listener = listener;
        adSlots.add(slot);
        return slot;
    }

    public void removeAdSlot(AdController slot) {
        adSlots.remove(slot);
    }

    // The slot bound to the request, else a free slot of the request's ad unit.
    public AdController findAdSlot(AdRequest request) {
        for (AdController slot : adSlots) {
            if (slot.ad == request) {
                return slot;
            }
        }
        for (AdController slot : adSlots) {
            if (slot.ad == null && !slot.loadStarted && slot.getAdUnitId().equals(request.getPlacementId())) {
                return slot;
            }
        }
        return null;
    }

    public AdAdapter getAdapter(AdRequest request) {
        for (AdAdapter adapter : adapters) {
            if (adapter.getName().equals(request.getSdkName())) {
                return adapter;
            }
        }
        request.onError("", "no adapter: " + request.getSdkName());
        return null;
    }

    // Starts the networks with the game's ad config.
    public void loadAdSource(ConfigStore config) {
        for (AdAdapter adapter : adapters) {
            adapter.loadAdSource(config);
        }
    }

    // Hands the request to its adapter; a request with a timeout (ms) that is still loading then is cleared
    // from the adapter and fails.
    public void loadAd(final AdRequest request) {
        AdRegistry.getInstance().putAd(request);
        final AdAdapter adapter = getAdapter(request);
        if (adapter == null) {
            return;
        }
        request.load();
        AdTracker.getInstance().recordLoad(request.getPlacementId());
        adapter.loadAD(request);
        int timeout = request.getInt("timeout");
        if (timeout > 0) {
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (request.getState() == AdRequest.STATE_LOADING) {
                        adapter.clearTimeOutAd(request);
                        request.onError("", "timeout");
                    }
                }
            }, timeout);
        }
    }

    // Opens the ad through its network; an ad that came as native data is shown in its native view.
    public void openAd(AdRequest request, ActivityHost host) {
        AdAdapter adapter = getAdapter(request);
        if (adapter != null) {
            adapter.openAD(request, host);
        }
        if (AdRegistry.getInstance().nativeAdManager.getNativeDataById(request.getId()) != null) {
            AdRegistry.getInstance().showNativeAd(request, host);
        }
    }

    public void closeAd(AdRequest request) {
        AdAdapter adapter = getAdapter(request);
        if (adapter != null) {
            adapter.closeAD(request);
        }
    }

    // The request with this id is done: its ad data is let go.
    public void logEvent(int id) {
        LogUtil.logInfo(TAG, "ad done: " + id);
        AdRegistry.getInstance().removeAd(id);
    }

    // The size of the game's view.
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        LogUtil.logInfo(TAG, "view " + width + "x" + height);
    }

    // A result for an ad (its content) goes to the listeners of the ad's request.
    public void postAdResult(int code, String result, AdRequest ad) {
        LogUtil.logInfo(TAG, "result " + code + ": " + result);
        if (ad != null) {
            PopupManager.getInstance().dispatchData(ad, ad.record(code));
        }
    }
}
