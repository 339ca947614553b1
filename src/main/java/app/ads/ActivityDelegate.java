/*
 * Forwards an activity's lifecycle callbacks into the owned LifecycleRegistry and on to
 * SdkBootstrap. It also reports to EventTracker and applies SplashConfig fullscreen on create. On
 * resume and on a new intent, handleDeeplink turns intent extras and URI query parameters into a
 * string map stored in AppConfig. The host must call the methods in lifecycle order, because the
 * registry tracks a single current state.
 */
package app.ads;

import app.assets.secure.LogUtil;
import app.remote.config.SplashConfig;
import app.telemetry.EventTracker;
import app.telemetry.SdkBootstrap;
import ad.manager.AdRegistry;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

// Forwards activity lifecycle events to the lifecycle registry and SDK hooks, and collects deeplink parameters.
public class ActivityDelegate {

    public LifecycleRegistry lifecycleRegistry;

    public ActivityDelegate(LifecycleOwner lifecycleOwner) {
        this.lifecycleRegistry = new LifecycleRegistry(lifecycleOwner);
    }

    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * The registry reaches CREATED before the SDK and fullscreen hooks run, so observers see the
     * create event first; savedInstanceState is not read.
     */
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        SdkBootstrap.dispatchActivityCreate(activity);
        EventTracker.reportLevel(4);

        SplashConfig.getInstance().applyFullscreen(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkBootstrap.dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * A hide-ad flag of 1 in AppConfig suppresses the pending-ad check even when shouldShow is
     * true; any other value defers to shouldShow.
     */
    public void showAdIfAllowed(boolean shouldShow) {
        if (AppConfig.getInstance().getHideAdFlag() == 1) {
            return;
        }
        if (shouldShow) {
            AdRegistry.getInstance().checkPendingAd();
        }
    }

    /**
     * The new intent is parsed here directly, since getIntent() in onResume keeps returning the
     * earlier intent unless the activity calls setIntent.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        SdkBootstrap.dispatchNewIntent(activity, intent);
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 222), XorStringDecoder.decode(new byte[]{}, 159) + intent);
        handleDeeplink(intent);
    }

    /**
     * Reparses the activity's current intent on every resume, so the same launch parameters are
     * stored again after each return to the foreground.
     */
    public void onResume(Activity activity) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        SdkBootstrap.dispatchActivityResume(activity);
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 35), StringDecoder.decryptString(new byte[]{}, 24));
        handleDeeplink(activity.getIntent());
    }

    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void onPause(Activity activity) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        SdkBootstrap.dispatchActivityPause(activity);
    }

    public void onStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 114), StringDecoder.decryptString(new byte[]{}, 253));
    }

    /**
     * Example: extras {id=5 (Integer), ref="a"} with a data URI ending ?id=7 give {id="7",
     * ref="a"}, because query parameters are written after extras and overwrite equal keys.
     */
    public final void handleDeeplink(Intent intent) {
        if (intent == null) {
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        String className = component.getClassName();
        String logoName = SplashConfig.getInstance().getLogoPath();
        // Only intents whose target class name contains the SplashConfig logo path are parsed;
        // others leave the stored params unchanged.
        if (!className.contains(logoName)) {
            return;
        }
        // Returning here also skips the URI, so query parameters on an intent without extras are
        // ignored.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        HashMap<String,String> dataMap = new HashMap<String,String>();
        for (String key : extras.keySet()) {
            LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 22), StringDecoder.decryptString(new byte[]{}, 181) + key + XorStringDecoder.decode(new byte[]{}, 214) + extras.get(key));

            // Keys mapped to null are dropped; String, Long, Integer and Boolean values go through
            // their typed getters, and anything else through String.valueOf.
            Object value = extras.get(key);
            if (value != null) {
                if (value instanceof String) {
                    dataMap.put(key, extras.getString(key));
                } else {
                    if (value instanceof Long) {
                        dataMap.put(key, String.valueOf(extras.getLong(key)));
                    } else {
                        if (value instanceof Integer) {
                            dataMap.put(key, String.valueOf(extras.getInt(key)));
                        } else if (value instanceof Boolean) {
                            dataMap.put(key, String.valueOf(extras.getBoolean(key)));
                        } else {
                            dataMap.put(key, String.valueOf(extras.get(key)));
                        }
                    }
                }
            }
        }

        Uri data = intent.getData();

        if (data != null) {
            // getQueryParameterNames throws on an opaque URI such as a mailto: one, so only
            // hierarchical URIs get through this loop.
            Set<String> parameterNames = data.getQueryParameterNames();
            final Iterator<String> iterator = parameterNames.iterator();

            while (iterator.hasNext()) {
                String paramKey = iterator.next();
                // For a repeated name this returns the first value, so ?a=1&a=2 stores a="1".
                String paramValue = data.getQueryParameter(paramKey);
                dataMap.put(paramKey, paramValue);
                LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 166), StringDecoder.decryptString(new byte[]{}, 20) + paramKey + StringDecoder.decryptString(new byte[]{}, 102) + paramValue);
            }

        }
        // An empty map is not stored, so earlier params in AppConfig survive an intent that
        // carries nothing.
        if (dataMap.size() > 0) {
            AppConfig.getInstance().setDeeplinkParams(dataMap);
        }
    }

    public void onRestart() {
    }
}
