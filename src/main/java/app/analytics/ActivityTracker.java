/*
 * Keeps a map of usage timers and passes app lifecycle calls to each of them, so every timer
 * starts, pauses and ends its count as the app moves in and out of the foreground. The constructor
 * registers one timer under key 0. A session begin is only signalled when the created activity
 * matches the path from the splash config. Event and init calls are handed straight to the event
 * reporter.
 */
package app.analytics;

import app.info.json.EventReporter;
import app.assets.secure.LogUtil;
import app.assets.secure.MmkvStore;
import app.assets.singleton.BaseSingleton;
import app.remote.config.SplashConfig;
import app.strings.xor.XorStringDecoder;
import app.telemetry.AppContext;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

public class ActivityTracker extends BaseSingleton {

    /**
     * 在线计时器集合。
     */
    public final HashMap<Integer, UsageTimer> activeTrackers = new HashMap<>();

    public static ActivityTracker sharedInstance() {
        return (ActivityTracker) BaseSingleton.getInstance(ActivityTracker.class);
    }

    public void onTrackedActivityCreate(Activity activity) {
        if (activity != null) {
            // 仅在配置指定的页面创建时通知计时器。
            String logoPath = SplashConfig.getInstance().getLogoPath();
            // This runs only if the activity's local class name equals the configured logo path
            // and at least one timer exists. Any other activity leaves the timers untouched.
            if (TextUtils.equals(activity.getLocalClassName(), logoPath) && activeTrackers.size() > 0) {
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 245), XorStringDecoder.decode(new byte[]{}, 142));
                for (UsageTimer tracker : activeTrackers.values()) {
                    tracker.onSessionBegin();
                }
            }
        }
    }

    public void onAppResumed() {
        if (activeTrackers.size() > 0) {
            for (UsageTimer tracker : activeTrackers.values()) {
                // Resuming resets each tick mark to now, so time spent in the background before
                // the resume is not counted.
                tracker.markStart();
            }
        }
    }

    public void onAppPaused() {
        if (activeTrackers.size() > 0) {
            for (UsageTimer tracker : activeTrackers.values()) {
                // Pausing banks the whole seconds since each timer's last mark, but it does not
                // stop the timer.
                tracker.onPause();
            }
        }
    }

    public void onAppStopped() {
        if (activeTrackers.size() > 0) {
            for (UsageTimer tracker : activeTrackers.values()) {
                // Ending a session flushes each timer and sets its tick to 0. startTracking treats
                // a zero tick as a timer that can be restarted.
                tracker.onSessionEnd();
            }
        }
    }

    public void event(String eventKey, HashMap<String, String> params) {
        EventReporter.getInstance().recordLocalEvent(eventKey, params);
    }

    public void init() {
        EventReporter.getInstance().initialize(AppContext.getInstance().getContext());
    }

    public ActivityTracker() {
        new HashMap<>();
        new HashMap<>();
        // This timer under key 0 is the only one ever registered by this class.
        activeTrackers.put(0, new UsageTimer());
    }

    // The report pipeline has started (the app is in front): the timers that are not counting yet start now.
    public void startTracking() {
        for (UsageTimer tracker : activeTrackers.values()) {
            // A zero tick marks a timer that has not started or has been stopped. Running timers
            // keep their mark, so their time is neither lost nor counted twice.
            if (tracker.lastTickMillis == 0) {
                tracker.markStart();
            }
        }
    }

    public void setSessionCount(int sessionCount) {
        // The count is written to MMKV under a fixed key, and this class never reads it back.
        MmkvStore.putInt(XorStringDecoder.decode(new byte[]{}, 150), sessionCount);
    }
}
