/*
 * Fans app, activity and game events out to AnalyticsListener plugins discovered at runtime, and
 * mirrors some events to AppStateHolder as behaviour events. applicationAttachBaseContext reads
 * listener class names from encrypted XML asset entries, instantiates them by reflection and
 * notifies them; every later method iterates the same list, so calls made before it reach no
 * listener. init runs once per instance: it initialises listeners, conditionally sends one event
 * guarded by an MMKV integer, then sends another. Whether behaviour forwarding works is probed on
 * first use and cached in behaviorState.
 */
package com.game.analytics.tracking;

import app.strings.xor.XorStringDecoder;
import app.assets.singleton.BaseSingleton;
import app.assets.secure.MmkvStore;
import app.assets.secure.EncryptedAssetLoader;
import app.assets.secure.SessionInfo;
import app.analytics.AppStateHolder;
import app.sdk.listener.AnalyticsListener;
import app.strings.xor.StringDecoder;
import app.config.Config;
import app.telemetry.AppContext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.deviceinfo.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AnalyticsManager extends BaseSingleton {

    /**
     * Kept in registration order, and every fan-out calls listeners in that order; the list only
     * grows, through registerListener.
     */
    private final List<AnalyticsListener> listeners = new ArrayList<>();
    /**
     * Set on the first init call so later calls return at once; it is never reset.
     */
    private boolean initialized = false;

    /**
     * -1 means not yet probed; sendBehaviorEvent settles it once to 0 or 1 and never probes again.
     */
    private int behaviorState = -1; // 0 : fail, 1 : success

    /**
     * Loads every entry for the resolved directory, parses each as XML and takes the text of the
     * first element with a decoded tag name as a class name, skipping duplicates. An IOException
     * or parse error stops reading further entries, but names gathered so far are still registered
     * because the registration loop runs after the try.
     */
    private void loadListeners(Context context) {
        List<String> classNames = new ArrayList<>();
        try {
            List<String> configs = EncryptedAssetLoader.loadEntriesForDir(context, Config.shared().resolve(StringDecoder.decryptString(new byte[]{}, 243)));
            if (configs == null || configs.size() == 0) {
                return;
            }
            for (String config : configs) {
                // getBytes uses the platform default charset to turn the entry back into bytes for
                // the parser.
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(config.getBytes())).getDocumentElement();
                if (root == null) {
                    continue;
                }
                // Only the first matching element in each document counts; item(0) gives null when
                // there is none, which the check below skips.
                Element listenerElement = (Element) root.getElementsByTagName(XorStringDecoder.decryptString(new byte[]{}, 98)).item(0);
                if (listenerElement != null && !classNames.contains(listenerElement.getTextContent())) {
                    classNames.add(listenerElement.getTextContent());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        for (String className : classNames) {
            registerListener(className, context);
        }

    }

    /**
     * Loads the class through this class's own loader and keeps it only if it implements
     * AnalyticsListener, building it with its no-argument constructor.
     */
    private void registerListener(String className, Context context) {
        if (className == null) {
            return;
        }
        ClassLoader loader = getClass().getClassLoader();
        try {
            Class<?> loaded = loader.loadClass(className);

            if (AnalyticsListener.class.isAssignableFrom(loaded)) {
                @SuppressWarnings("unchecked")
                Class<? extends AnalyticsListener> clazz = (Class<? extends AnalyticsListener>) loaded;
                AnalyticsListener listener = clazz.newInstance();
                listeners.add(listener);
            }
        } catch (Exception e) {
            // Classes that cannot be loaded or instantiated are skipped.
        }
    }

    /**
     * Delegates to BaseSingleton keyed by this class and casts the result back.
     */
    public static AnalyticsManager getInstance() {
        return (AnalyticsManager) BaseSingleton.getInstance(AnalyticsManager.class);
    }


    /**
     * 发送行为事件
     */
    public void sendBehaviorEvent(String event, HashMap<String, String> map) {
        if (behaviorState == -1) {
            // State is set to 0 before the probe, so if AppStateHolder.getInstance throws
            // anything, including an Error, behaviour events are dropped for the rest of this
            // instance's life.
            behaviorState = 0;
            try {
                AppStateHolder.getInstance();
                behaviorState = 1;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (behaviorState == 1) {
            AppStateHolder.getInstance().keyBehaviorEvent(event, map);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (AnalyticsListener listener : listeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (AnalyticsListener listener : listeners) {
            listener.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (AnalyticsListener listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (AnalyticsListener listener : listeners) {
            listener.onPause(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (AnalyticsListener listener : listeners) {
            listener.onResume(activity);
        }
    }

    /**
     * The base argument is unused; listeners are loaded from the application context, and the list
     * must be filled here before the other fan-outs have anyone to call.
     */
    public void applicationAttachBaseContext(Application application, Context base) {
        loadListeners(application);
        for (AnalyticsListener listener : listeners) {
            listener.applicationAttachBaseContext(application);
        }
    }

    public void applicationOnCreate(Application application) {
        for (AnalyticsListener listener : listeners) {
            listener.applicationOnCreate(application);
        }
    }

    public void bonus(double cashAmount, int reason) {
        for (AnalyticsListener listener : listeners) {
            listener.bonus(cashAmount, reason);
        }
    }

    public void bonus(String item, int itemNumber, double priceSingular, int reason) {
        for (AnalyticsListener listener : listeners) {
            listener.bonus(item, itemNumber, priceSingular, reason);
        }
    }

    public void buy(String item, int itemNumber, double priceSingular) {
        for (AnalyticsListener listener : listeners) {
            listener.buy(item, itemNumber, priceSingular);
        }
    }

    public void crashUpload(String eventId, HashMap<String, Object> object) {
        try {
            // The try wraps the whole loop, so a listener that throws stops delivery to the
            // listeners after it, but the exception does not reach the caller.
            for (AnalyticsListener listener : listeners) {
                listener.crashUpload(eventId, object);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void event(Context context, String eventId) {
    	
    	// Event IDs with a decoded prefix are not sent directly; a map built from SessionInfo's
    	// event count goes through the map overload instead. For count 57 one key gets "40" plus a
    	// second decoded key, while for count 12 a different key gets "12"; in both cases another
    	// key always carries the raw count, such as "57".
    	if(!TextUtils.isEmpty(eventId) && eventId.startsWith(XorStringDecoder.decryptString(new byte[]{}, 48))) {
    		HashMap<String, String> map = new HashMap<String, String>();
    		int count = SessionInfo.getInstance().getEventCount();
    		if(count > 40) {
    			map.put(XorStringDecoder.decryptString(new byte[]{}, 153), 40 + "");
    			map.put(XorStringDecoder.decryptString(new byte[]{}, 35), StringDecoder.decryptString(new byte[]{}, 218));
    		} else {
    			map.put(StringDecoder.decryptString(new byte[]{}, 88), count +"");
    		}
    		map.put(XorStringDecoder.decryptString(new byte[]{}, 122), count+"");
    		event(context, eventId, map);
    	} else {
    		// Other IDs, including empty or null ones, go to each listener's ID-only event and
    		// then to a behaviour event with no map.
    		for (AnalyticsListener listener : listeners) {
                listener.event(context, eventId);
            }
            sendBehaviorEvent(eventId,null);
    	}
    }

    public void event(Context context, String eventId, String label) {
        // A null label falls back to the ID-only overload, which may in turn take the prefixed
        // path.
        if (label == null) {
            event(context, eventId);
            return;
        }

        for (AnalyticsListener listener : listeners) {
            listener.event(context, eventId, label);
        }
        // The behaviour map holds the event ID as key and the label as value, so event(ctx, "a",
        // "b") sends {a=b}.
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put(eventId, label);
        sendBehaviorEvent(eventId,map);
    }

    public void event(Context context, String eventId, HashMap<String, String> label) {
        try {
            // The copy constructor throws on a null map, which the catch below swallows, so
            // nothing is sent; each listener and the behaviour event get their own fresh copy, so
            // changes made by one listener reach no other.
            HashMap<String, String> labelCopy = new HashMap<String, String>(label);
            for (AnalyticsListener listener : listeners) {
                listener.event(context, eventId, new HashMap<String, String>(labelCopy));
            }
            sendBehaviorEvent(eventId,new HashMap<String, String>(labelCopy));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike event, the same map instance is passed to every listener without copying, and no
     * behaviour event is sent.
     */
    public void eventValue(Context context, String eventId, HashMap<String, String> label, int counter) {
        for (AnalyticsListener listener : listeners) {
            listener.eventValue(context, eventId, label, counter);
        }
    }

    public void failLevel(String zone, String level) {
        for (AnalyticsListener listener : listeners) {
            listener.failLevel(zone, level);
        }
        // The behaviour event name is a decoded prefix plus the zone; the level argument is not
        // included.
        sendBehaviorEvent(StringDecoder.decryptString(new byte[]{}, 141)+zone,null);
    }

    public void finishLevel(String zone, String level) {
        for (AnalyticsListener listener : listeners) {
            listener.finishLevel(zone, level);
        }
        // Built the same way as in failLevel, with a different decoded prefix.
        sendBehaviorEvent(StringDecoder.decryptString(new byte[]{}, 78)+zone,null);
    }

    public void init(Context context) {
        if (!initialized) {
            initialized = true;
            for (AnalyticsListener listener : listeners) {
                listener.init(context);
            }
            // MmkvStore returns 0 when nothing is stored under the read key; in that case 1 is
            // written and an extra event is sent before the one that follows, which is sent on
            // every first init.
            if(MmkvStore.getInt(XorStringDecoder.decryptString(new byte[]{}, 11), 0) == 0) {
            	MmkvStore.putInt(StringDecoder.decryptString(new byte[]{}, 61), 1);
            	event(context, StringDecoder.decryptString(new byte[]{}, 92));
            }
            event(context, XorStringDecoder.decryptString(new byte[]{}, 199));
        }
    }

    // Called by the analytics module once the SDK starts.
    public void init() {
        // Uses the context held by AppContext in place of a caller-supplied one.
        init(AppContext.getInstance().getContext());
    }

    /**
     * Adds the Wi-Fi SSID, music volume, battery status and battery level as strings to the
     * caller's own map, so the caller sees the added keys; a null map is replaced with a new one,
     * and no behaviour event is sent.
     */
    public void limitedEvent(Context context, String eventId, HashMap<String, String> label) {
        if (label == null) {
            label = new HashMap<String, String>();
        }
        String wifi = DeviceInfo.getWifiSsid();
        label.put(XorStringDecoder.decryptString(new byte[]{}, 36), wifi);
        String sound = DeviceInfo.getMusicVolume() + "";
        label.put(XorStringDecoder.decryptString(new byte[]{}, 118), sound);
        String status = DeviceInfo.getBatteryStatus() + "";
        label.put(XorStringDecoder.decryptString(new byte[]{}, 220), status);
        String level = DeviceInfo.getBatteryLevel() + "";
        label.put(XorStringDecoder.decryptString(new byte[]{}, 17), level);
        for (AnalyticsListener listener : listeners) {
            listener.event(context, eventId, label);
        }

    }

    public void onPageEnd(String pageName) {
        for (AnalyticsListener listener : listeners) {
            listener.onPageEnd(pageName);
        }
    }

    public void onPageStart(String pageName) {
        for (AnalyticsListener listener : listeners) {
            listener.onPageStart(pageName);
        }
    }

    public void pay(double cash, double coin, int source) {
        for (AnalyticsListener listener : listeners) {
            listener.pay(cash, coin, source);
        }
    }

    public void pay(double cash, String item, int itemNumber, double priceSingular, int source) {
        for (AnalyticsListener listener : listeners) {
            listener.pay(cash, item, itemNumber, priceSingular, source);
        }
    }

    public void profileSignIn(String id) {
        for (AnalyticsListener listener : listeners) {
            listener.profileSignIn(id);
        }
    }

    public void profileSignIn(String provider, String id) {
        for (AnalyticsListener listener : listeners) {
            listener.profileSignIn(provider, id);
        }
    }

    public void profileSignOff() {
        for (AnalyticsListener listener : listeners) {
            listener.profileSignOff();
        }
    }

    /**
     * Wrapped like crashUpload, so a failing listener stops delivery to the rest without reaching
     * the caller.
     */
    public void realTimeUpload(String eventId, HashMap<String, Object> object) {
        try {
            for (AnalyticsListener listener : listeners) {
                listener.realTimeUpload(eventId, object);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setAccountId(String userId) {
        for (AnalyticsListener listener : listeners) {
            listener.setAccountId(userId);
        }
    }

    public void setFirstLaunchEvent(Context context, List<String> whiteList) {
        for (AnalyticsListener listener : listeners) {
            listener.setFirstLaunchEvent(context, whiteList);
        }
    }

    public void setOpenGLContext(GL10 gl10) {
        for (AnalyticsListener listener : listeners) {
            listener.setOpenGLContext(gl10);
        }
    }

    public void setPlayerLevel(int level) {
        for (AnalyticsListener listener : listeners) {
            listener.setPlayerLevel(level);
        }
        // The level is appended as text, so level 5 gives the decoded prefix followed by "5".
        sendBehaviorEvent(StringDecoder.decryptString(new byte[]{}, 110)+level,null);
    }

    public void startLevel(String level) {
        for (AnalyticsListener listener : listeners) {
            listener.startLevel(level);
        }
        // Same naming as setPlayerLevel: a decoded prefix followed by the level string.
        sendBehaviorEvent(XorStringDecoder.decryptString(new byte[]{}, 61)+level,null);
    }

    public void trackCommonParameter(Map<String, Object> commonParams) {
        for (AnalyticsListener listener : listeners) {
            listener.trackCommonParameter(commonParams);
        }
    }

    public void trackCustomParameter(String id) {
        for (AnalyticsListener listener : listeners) {
            listener.trackCustomParameter(id);
        }
    }

    public void use(String item, int itemNumber, double priceSingular) {
        for (AnalyticsListener listener : listeners) {
            listener.use(item, itemNumber, priceSingular);
        }
    }
}
