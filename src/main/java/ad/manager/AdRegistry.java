package ad.manager;

import ad.nativead.manager.NativeAdManager;
import app.ad.overlay.AdViewBase;
import app.assets.secure.LogUtil;
import app.telemetry.AppContext;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

// The native-ad hub: the game's ad requests by id (the ad data, reached through com.sdk.bridge.SdkBridge),
// the ad containers by tag, the default ActivityHost (the current Activity), the ad that was asked for
// while it could not be shown, and the native ad manager that shows the networks' native ads.
public class AdRegistry {

    private static final String TAG = "AdRegistry";

    private static final AdRegistry instance = new AdRegistry();

    public final SparseArray<AdRequest> ads = new SparseArray<>();
    public final HashMap<String, FrameLayout> containers = new HashMap<>();
    public AdRequest pendingAd;
    public final NativeAdManager nativeAdManager = new NativeAdManager();

    public static AdRegistry getInstance() {
        return instance;
    }

    // Shows an ad that was asked for while it could not be shown.
    public void checkPendingAd() {
        AdRequest ad = pendingAd;
        if (ad != null && ad.getState() == AdRequest.STATE_PENDING && getCurrentActivity() != null) {
            pendingAd = null;
            AdManager.getInstance().openAd(ad, createActivityHost(ad));
        }
    }

    // The game's ad config starts the networks and names the ad to show (its default value, the ad's id);
    // true when it is shown now, else it is shown once it is loaded and an Activity is there.
    public boolean loadAd(ConfigStore config) {
        AdManager.getInstance().loadAdSource(config);
        AdRequest ad = getAd(config.getDefaultValue());
        if (ad == null) {
            return false;
        }
        pendingAd = ad;
        checkPendingAd();
        return pendingAd == null;
    }

    // A JSON object or array of objects of the game, one request each; null if it is not that.
    public List<AdRequest> parseAdList(String json) {
        try {
            Object value = new JSONTokener(json).nextValue();
            JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
            List<AdRequest> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new AdRequest(app.cache.loader.ConfigStore.parseJsonMap(array.getJSONObject(i).toString())));
            }
            return list;
        } catch (JSONException e) {
            LogUtil.logInfo(TAG, "not an ad list: " + json);
            return null;
        }
    }

    // Keeps the ads of the game's list; one it has already takes the new parameters.
    public void handleAdResult(String json) {
        List<AdRequest> list = parseAdList(json);
        if (list == null) {
            return;
        }
        for (AdRequest ad : list) {
            AdRequest stored = getAd(ad.getId());
            if (stored != null) {
                stored.updateFrom(ad);
            } else {
                putAd(ad);
            }
        }
    }

    public void requestAd(String id, boolean needDownload, int screenOrientation) {
        AdRequest ad = getAd(id);
        if (ad != null) {
            ad.addParam("needDownload", String.valueOf(needDownload));
            ad.addParam("orientation", String.valueOf(screenOrientation));
            AdManager.getInstance().loadAd(ad);
        }
    }

    public void preload(String id) {
        AdRequest ad = getAd(id);
        if (ad != null) {
            AdManager.getInstance().loadAd(ad);
        }
    }

    // Loads again every ad that is neither loading, loaded nor shown.
    public void refresh() {
        for (int i = 0; i < ads.size(); i++) {
            AdRequest ad = ads.valueAt(i);
            if (ad.getState() != AdRequest.STATE_LOADING && ad.getState() != AdRequest.STATE_PENDING
                    && ad.getState() != AdRequest.STATE_SHOWN) {
                AdManager.getInstance().loadAd(ad);
            }
        }
    }

    public void pause(String id) {
        AdRequest ad = getAd(id);
        if (ad != null) {
            ad.cancel();
        }
    }

    public void hide(String id) {
        AdRequest ad = getAd(id);
        if (ad != null) {
            AdManager.getInstance().closeAd(ad);
        }
    }

    // Lets every ad go; the state handlers of their tags hear it.
    public void release() {
        for (int i = 0; i < ads.size(); i++) {
            AdRequest ad = ads.valueAt(i);
            ad.destroy();
            PopupManager.getInstance().dispatchDismiss(ad.getTag());
        }
        ads.clear();
        pendingAd = null;
    }

    public void deleteCache(String id) {
        removeAd(parseId(id));
    }

    public int getAdCount() {
        return ads.size();
    }

    // The state of the ad (AdRequest.STATE_*), -1 for an unknown id.
    public int getAdStateById(int id) {
        AdRequest ad = getAd(id);
        return ad == null ? -1 : ad.getState();
    }

    public void setAdPosition(String position, int id) {
        AdRequest ad = getAd(id);
        if (ad != null) {
            ad.addParam("placement", position);
        }
    }

    public AdRequest getAd(int id) {
        return ads.get(id);
    }

    private AdRequest getAd(String id) {
        return getAd(parseId(id));
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    void putAd(AdRequest ad) {
        ads.put(ad.getId(), ad);
    }

    void removeAd(int id) {
        ads.remove(id);
        if (pendingAd != null && pendingAd.getId() == id) {
            pendingAd = null;
        }
    }

    public ActivityHost createActivityHost(AdRequest request) {
        return new ActivityHost() {
            @Override
            public Activity getActivity() {
                return getCurrentActivity();
            }

            @Override
            public void bindView(View view, String tag) {
                showAdInView(view, tag);
            }
        };
    }

    // Shows the network's native ad data of an opened request in its view (AdManager.openAd).
    void showNativeAd(AdRequest request, ActivityHost host) {
        nativeAdManager.dispatchNativeAd(request, host);
    }

    public AdViewBase getProviderFor(AdRequest request) {
        return request.adInfo;
    }

    public AdViewBase queryAdInfo(String tag) {
        for (int i = 0; i < ads.size(); i++) {
            if (ads.valueAt(i).getTag().equals(tag)) {
                return ads.valueAt(i).adInfo;
            }
        }
        return null;
    }

    public void showAdInView(View view, String tag) {
        FrameLayout container = getContainer(tag);
        if (container != null) {
            container.addView(view);
        }
    }

    // The container of a tag: a full-size layer over the current Activity's content, made on first use.
    public FrameLayout getContainer(String tag) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return null;
        }
        FrameLayout container = containers.get(tag);
        if (container == null || container.getContext() != activity) {
            container = new FrameLayout(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            containers.put(tag, container);
        }
        return container;
    }

    public Application getApplication() {
        return AppContext.getInstance().getApplication();
    }

    public Activity getCurrentActivity() {
        return AppContext.getInstance().getCurrentActivity();
    }
}
