package ad.manager;

import app.ad.overlay.AdInfo;
import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.telemetry.EventTracker;

import java.util.HashMap;
import java.util.Map;

// One ad request of the game: its parameters (a JSON object of strings from the game, read here under the
// members' own names), its state, and the ad network's answers, which it hands on to the game's slot
// (AdController), to the listeners of PopupManager and to AdTracker. Each phase is answered once: a load
// ends loaded or failed, a shown ad ends failed or closed.
public class AdRequest {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    // Loaded and waiting to be shown.
    public static final int STATE_PENDING = 2;
    public static final int STATE_SHOWN = 3;
    public static final int STATE_CLOSED = 4;
    public static final int STATE_FAILED = 5;
    // The level of a voucher (app.ads.Voucher) that has no level of its own.
    public static final int DEFAULT_LEVEL = 0;

    private static int nextId = 1;

    public final HashMap<String, String> params = new HashMap<>();
    public AdInfo adInfo;
    private final int id;
    private int state = STATE_IDLE;
    // The game's slot: -1 never bound (no callback to the game, so the views log instead), 1 bound, 0 released.
    private int status = -1;
    private AdCloseListener closeListener;

    public interface AdCloseListener {
        void onClose();
    }

    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    // The game's own id ("id") when it gives one, else the next free number.
    public AdRequest(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        int given = getInt("id");
        this.id = given >= 0 ? given : nextId++;
    }

    public static void log(String msg, LogLevel level, Object id) {
        LogUtil.logInfo("AdRequest", level + " " + id + " " + msg);
    }

    public String getString(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    // -1 when the value is missing or not a number.
    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void updateFrom(AdRequest other) {
        params.putAll(other.params);
    }

    public int getId() {
        return id;
    }

    public String getAdType() {
        return getString("adType");
    }

    // The network's placement (ad unit) id.
    public String getPlacementId() {
        return getString("placementId");
    }

    // The position the ad is shown at: the tag of its container.
    public String getPlacement() {
        return getString("placement");
    }

    public String getAppId() {
        return getString("appId");
    }

    public String getAction() {
        return getString("action");
    }

    public String getTag() {
        return getString("tag");
    }

    public String getLabel() {
        return getString("label");
    }

    public String getOpenType() {
        return getString("openType");
    }

    public String getSdkType() {
        return getString("sdkType");
    }

    // The network whose adapter loads the request (AdAdapter.getName()).
    public String getSdkName() {
        return getString("sdkName");
    }

    public String getContent() {
        return getString("content");
    }

    public int getStyle() {
        return getInt("style");
    }

    public int getDisplayType() {
        return getInt("displayType");
    }

    public boolean isTestMode() {
        return Boolean.parseBoolean(getString("testMode"));
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public void setBindState(int bindState) {
        status = bindState;
    }

    public void setUnitId(String unitId) {
        addParam("unitId", unitId);
    }

    public void setResolvedUnitId(String unitId) {
        addParam("resolvedUnitId", unitId);
    }

    public void setCloseListener(AdCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    // The native ad data the network built for this request (AdRegistry.getProviderFor), shown when the ad is opened.
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        AdRegistry.getInstance().nativeAdManager.putNativeData(getId(), adInfo);
    }

    // The native ad report: the request's parameters as an event of its ad type.
    public void sendRequest() {
        EventTracker.trackWithParams(getAdType(), params);
    }

    public void reportEvent(String key, String value) {
        addParam(key, value);
        sendRequest();
    }

    PopupRecord record(int type) {
        PopupRecord record = new PopupRecord(getString("title"), getContent(), getString("extra"), getLabel());
        record.init(String.valueOf(id), getString("url"), getString("name"), type);
        return record;
    }

    void load() {
        state = STATE_LOADING;
    }

    private AdController slot() {
        return AdManager.getInstance().findAdSlot(this);
    }

    public void onLoaded() {
        if (state > STATE_LOADING) {
            return;
        }
        state = STATE_PENDING;
        AdController slot = slot();
        if (slot != null) {
            slot.load(this);
        }
        // Posted: a network may hand over the ad's native data (setAdInfo) just after it tells that it loaded.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                AdRegistry.getInstance().checkPendingAd();
            }
        });
    }

    // Ready to be shown: the state handler of the request's tag hears it. For a kind whose open case loads the ad
    // (banner, splash) this is the end of its load case, so a request still loading can now be opened.
    public void prepare() {
        if (state == STATE_LOADING) {
            onLoaded();
        }
        PopupManager.getInstance().dispatchEvent(this);
    }

    public void update() {
        PopupManager.getInstance().dispatchData(this, record(state));
    }

    public void refresh() {
        PopupManager.getInstance().dispatchStateWithData(this, record(state));
    }

    public void onShow() {
        if (state == STATE_SHOWN || state >= STATE_CLOSED) {
            return;
        }
        state = STATE_SHOWN;
        AdTracker.getInstance().recordShow(getPlacementId());
        PopupManager.getInstance().dispatchOpen(this);
        AdController slot = slot();
        if (slot != null) {
            slot.notifyShow();
        }
    }

    public void onClicked() {
        AdTracker.getInstance().recordClick(getPlacementId());
        PopupManager.getInstance().dispatchClick(this);
    }

    public void notifyRewarded() {
        AdController slot = slot();
        if (slot != null) {
            slot.notifyReward();
        }
    }

    // Taken off the screen without being closed.
    public void cancel() {
        PopupManager.getInstance().dispatchHide(this);
    }

    public void onClose() {
        if (state == STATE_CLOSED) {
            return;
        }
        state = STATE_CLOSED;
        PopupManager.getInstance().dismiss(this);
        notifyCloseListener();
        AdController slot = slot();
        if (slot != null) {
            slot.close();
        }
    }

    public void destroy() {
        notifyCloseListener();
        AdController slot = slot();
        if (slot != null) {
            slot.notifyDestroy();
        }
    }

    private void notifyCloseListener() {
        AdCloseListener listener = closeListener;
        closeListener = null;
        if (listener != null) {
            listener.onClose();
        }
    }

    public void onError(String code, String msg) {
        onError(code, msg, "", "");
    }

    // A failure while loading fails the load; one while loaded or shown fails the show.
    public void onError(String stage, String msg, String code, String detail) {
        log(stage + " " + msg + " " + code + " " + detail, LogLevel.WARN, id);
        int was = state;
        if (was > STATE_SHOWN) {
            return;
        }
        state = STATE_FAILED;
        AdController slot = slot();
        if (slot == null) {
            return;
        }
        if (was <= STATE_LOADING) {
            slot.load(null);
        } else {
            slot.notifyShowFailed(new AdResponse(code, msg));
        }
    }
}
