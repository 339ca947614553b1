/*
 * Singleton registry that routes popup events to receivers kept in three maps: callbacks keyed by
 * request id, callbacks keyed by tag, and state handlers keyed by tag. Each dispatch method looks
 * up the matching receiver for an AdRequest and forwards one call, doing nothing when none is
 * found. Nothing in this class adds entries; the maps are public fields. Only dismiss removes
 * anything, and it removes just the id-keyed callback.
 */
package ad.manager;

import app.assets.singleton.BaseSingleton;
import app.assets.secure.LogUtil;
import app.ad.overlay.AdViewBase;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.text.TextUtils;

import java.util.HashMap;

public class PopupManager extends BaseSingleton {
    /**
     * Keyed by AdRequest.getId(); this is the only map that dismiss removes entries from.
     */
    public final HashMap<Integer, PopupCallback> idListeners = new HashMap<>();
    /**
     * State handlers keyed by request tag, used by the event, state-with-data and dismiss
     * dispatches.
     */
    public final HashMap<String, StateHandler> stateHandlers = new HashMap<>();
    public final HashMap<String, PopupCallback> tagListeners = new HashMap<>();

    public interface PopupCallback {
        void onClicked(AdRequest adRequest);

        void onDismiss(AdRequest adRequest);

        void onHide(AdRequest adRequest);

        void onShow(AdRequest adRequest);

        void onUpdate(AdRequest adRequest, PopupRecord popupRecord);
    }

    public interface StateHandler {
        void onEvent(AdRequest adRequest);

        void onRelease();

        void onStateWithData(AdRequest adRequest, PopupRecord popupRecord);
    }

    public static PopupManager getInstance() {
        return (PopupManager) getInstance(PopupManager.class);
    }

    // Listeners registered by request id take precedence over those registered by tag.
    public final PopupCallback findListener(AdRequest adRequest) {
        if (adRequest == null) {
            return null;
        }
        // The size check skips the lookup on an empty map. An id that maps to null still returns
        // null here and does not fall through to the tag map.
        if (idListeners.size() > 0 && idListeners.containsKey(adRequest.getId())) {
            return idListeners.get(adRequest.getId());
        }
        // A request with a null or empty tag never matches a tag listener.
        if (tagListeners.size() <= 0 || TextUtils.isEmpty(adRequest.getTag())) {
            return null;
        }
        return tagListeners.get(adRequest.getTag());
    }

    public final StateHandler findStateHandler(AdRequest adRequest) {
        // Handlers are found by tag only, so a request without a tag reaches none of them.
        if (adRequest == null || TextUtils.isEmpty(adRequest.getTag())) {
            return null;
        }
        return stateHandlers.get(adRequest.getTag());
    }

    public final void removeById(AdRequest adRequest) {
        if (adRequest != null && idListeners.size() > 0) {
            // Only the id entry is dropped; a tag listener that matches the same request stays
            // registered.
            idListeners.remove(adRequest.getId());
        }
    }

    public AdViewBase findPopup(String tag) {
        // Delegates to the AdRegistry singleton; this class holds no popup views of its own.
        return AdRegistry.getInstance().queryAdInfo(tag);
    }

    public void dispatchData(AdRequest adRequest, PopupRecord popupRecord) {
        PopupCallback listener = findListener(adRequest);
        if (listener != null) {
            listener.onUpdate(adRequest, popupRecord);
        }
    }

    public void dispatchDismiss(String tag) {
        // Looks up the raw tag directly, without the empty-tag check that findStateHandler
        // applies.
        StateHandler stateHandler = stateHandlers.get(tag);
        if (stateHandler != null) {
            stateHandler.onRelease();
        }
    }

    public void dispatchEvent(AdRequest adRequest) {
        StateHandler handler = findStateHandler(adRequest);
        if (handler != null) {
            handler.onEvent(adRequest);
        }
    }

    public void dispatchStateWithData(AdRequest adRequest, PopupRecord popupRecord) {
        StateHandler handler = findStateHandler(adRequest);
        if (handler != null) {
            handler.onStateWithData(adRequest, popupRecord);
        }
    }

    public void dismiss(AdRequest adRequest) {
        int tagListenerCount = tagListeners.size();
        // Logs how many tag listeners are registered before the lookup.
        String message = XorStringDecoder.decode(new byte[]{}, 172) + tagListenerCount;
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 177), message);
        PopupCallback listener = findListener(adRequest);
        if (listener != null) {
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 94), StringDecoder.decryptString(new byte[]{}, 105));
            // The callback runs before removal, so an onDismiss that looks up its own request
            // still finds the id listener. Afterwards, later events for the same id fall through
            // to a tag listener, if one exists.
            listener.onDismiss(adRequest);
            removeById(adRequest);
        }
    }

    public void dispatchClick(AdRequest adRequest) {
        PopupCallback listener = findListener(adRequest);
        if (listener != null) {
            listener.onClicked(adRequest);
        }
    }

    public void dispatchHide(AdRequest adRequest) {
        PopupCallback listener = findListener(adRequest);
        if (listener != null) {
            listener.onHide(adRequest);
        }
    }

    public void dispatchOpen(AdRequest adRequest) {
        PopupCallback listener = findListener(adRequest);
        // Logged whether or not a listener was found.
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 111), StringDecoder.decryptString(new byte[]{}, 84));
        if (listener != null) {
            LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 118), XorStringDecoder.decode(new byte[]{}, 3));
            listener.onShow(adRequest);
        }
    }
}
