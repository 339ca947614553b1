/*
 * Collects analytics events, adds shared parameters to them and sends each one to upload, to local
 * storage or to a deferred list. trackEvent is the main path. filterEvent may drop an event or
 * hand it off. fillCommonParams then adds a timestamp, a random UUID, two counters and any remote
 * config map. Before initialize succeeds, events go to RemoteConfigManager.recordEvent; after that
 * they go to RecordCache and then trySendEvent, or to the database queue. The singleton keeps
 * shared state: initialized, context, and pageEnterTime, which the activity callbacks use to time
 * how long IBase activities stay in the foreground.
 */
package app.info.json;

import app.assets.secure.LogUtil;
import app.assets.secure.MmkvStore;
import app.assets.secure.TimeSync;
import app.config.net.RemoteConfigManager;
import app.report.upload.ReportQueue;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.sdk.report.core.SystemInfoHolder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.format.DateUtils;

import com.qq.e.base.IBase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 事件上报工具类
 */
public class EventReporter {
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static EventReporter instance;
    public Context context;

    /**
     * A value of 0 means no page timing is running. onActivityResume and onUserActive set it, and
     * onActivityPause reads it and clears it.
     */
    public long pageEnterTime = 0;
    public long lastActiveTime = 0;
    /**
     * Set only after every step of initialize has finished without throwing. It decides whether
     * trackEvent sends events directly or records them for later.
     */
    public boolean initialized = false;

    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void recordLocalEvent(String eventName, HashMap<String, String> params) {
        RemoteConfigManager.getInstance().reportEvent(eventName, params);
    }

    public void saveSetting(String value) {
        MmkvStore.putString(XorStringDecoder.decode(new byte[]{}, 160), value);
    }

    /**
     * Stores the event as JSON in the cache and then flushes cached records at once, so even one
     * call starts an upload attempt.
     */
    public void cacheEventJson(String eventName, HashMap<String, Object> params) {
        ReportQueue.getInstance().saveToCache(eventName, new JSONObject(params).toString());
        ReportQueue.getInstance().flushCacheRecords();
    }

    /**
     * Sends the built record through trackEvent under a fixed event name, so it goes through the
     * same filtering and common parameters as any other event.
     */
    public void reportCode(int code, String eventName, String param) {
        HashMap<String, Object> data = RecordCache.getInstance().buildRecordMap(code, eventName, param);
        trackEvent(StringDecoder.decryptString(new byte[]{}, 224), data);
    }

    /**
     * A missing stored time reads as 0, so the interval equals the current time and the first tag
     * is returned. Example: stored 10:00, now 09:59 the next day, interval 86,340,000 ms, which is
     * less than DAY_IN_MILLIS (86,400,000), so the second tag is returned.
     */
    public String getDailyTag() {
        long lastEnterTime = MmkvStore.getLong(XorStringDecoder.decode(new byte[]{}, 183), 0);
        long interval = TimeSync.getInstance().now().getTime() - lastEnterTime;
        if (interval >= DateUtils.DAY_IN_MILLIS) {
            return StringDecoder.decryptString(new byte[]{}, 248);
        }
        return StringDecoder.decryptString(new byte[]{}, 165);
    }

    public void markLaunchTime() {
        RemoteConfigManager.getInstance().markLaunchTime();
    }

    /**
     * Changes params in place. The remote config entries are added last with putAll, so a config
     * key equal to one of the common keys replaces the common value.
     */
    public void fillCommonParams(String eventName, Map<String, Object> params) {
        params.put(XorStringDecoder.decode(new byte[]{}, 194), eventName);
        params.put(StringDecoder.decryptString(new byte[]{}, 217), TimeSync.getInstance().now().getTime());
        params.put(XorStringDecoder.decode(new byte[]{}, 156), UUID.randomUUID().toString());
        // Each call increments both counters by 1. Every event that passes filterEvent therefore
        // advances them, including events recorded before initialization.
        int launchCount = RemoteConfigManager.getInstance().incrementCounter(XorStringDecoder.decode(new byte[]{}, 123), 1);
        params.put(StringDecoder.decryptString(new byte[]{}, 38), launchCount);
        int dailyCount = RemoteConfigManager.getInstance().incrementCounter(XorStringDecoder.decode(new byte[]{}, 246), 1);
        params.put(XorStringDecoder.decode(new byte[]{}, 85), dailyCount);
        // Stored as 1 when TimeSync reports synced, otherwise 0.
        params.put(XorStringDecoder.decode(new byte[]{}, 12), TimeSync.getInstance().synced ? 1 : 0);
        params.put(XorStringDecoder.decode(new byte[]{}, 175), MmkvStore.getString(XorStringDecoder.decode(new byte[]{}, 142), ""));
        params.put(XorStringDecoder.decode(new byte[]{}, 203), TimeSync.getInstance().elapsedRealtime());
        HashMap<String, Object> config = RemoteConfigManager.getInstance().remoteConfig;
        if (config != null && config.size() > 0) {
            LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 144), StringDecoder.decryptString(new byte[]{}, 226) + config);
            params.putAll(config);
        }
    }

    public void initApplication(Application app) {
        RemoteConfigManager.getInstance().loadPendingRecords();
    }

    /**
     * Only IBase activities are timed. Checking, computing and resetting pageEnterTime happen
     * under the instance lock, which trackEvent also takes.
     */
    public void onActivityPause(Activity activity) {
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 160), StringDecoder.decryptString(new byte[]{}, 12) + activity.getLocalClassName());
        if (activity instanceof IBase) {
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 216), XorStringDecoder.decode(new byte[]{}, 69) + pageEnterTime);
            synchronized (this) {
                if (pageEnterTime > 0) {
                    // Example: entered at 1,000 and paused at 4,500 gives 3,500 ms. A result of
                    // zero or less, such as when the clock moved backwards, is not reported, but
                    // the start time is still cleared.
                    int duration = (int)(TimeSync.getInstance().now().getTime() - pageEnterTime);
                    pageEnterTime = 0;
                    if (duration > 0) {
                        RecordCache.getInstance().reportWithCount(duration);
                    }
                }
            }
            // Runs on every pause of an IBase activity, even when no timing was active.
            ReportQueue.getInstance().flushDbRecords();
        }
    }

    public void setGlobalParams(Map<String, Object> params) {
        RemoteConfigManager.getInstance().updateRemoteConfig(params);
    }

    /**
     * Returns at once after a successful run. If any step throws, the rest are skipped, the error
     * is logged and initialized stays false, so the next call runs the whole sequence again. That
     * includes resetting the stored int and replacing context.
     */
    public void initialize(Context context) {
        if (initialized) {
            return;
        }
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 97), XorStringDecoder.decode(new byte[]{}, 38));
        this.context = context;
        try {
            markLaunchTime();
            // The stored int is reset to 0 on every initialization attempt, not only the first.
            RemoteConfigManager.getInstance().saveInt(XorStringDecoder.decode(new byte[]{}, 254), 0);
            TimeSync.getInstance().syncTime();
            ReportQueue.getInstance().initHelpers(context);
            RemoteConfigManager.getInstance().flushPendingRecords();
            SystemInfoHolder.getAppTracker().startTracking();
            RecordCache.getInstance().loadFromStorage();
            TaskScheduler.getInstance().scheduleTask();
            RemoteConfigManager.getInstance().loadConfigCache();
            RemoteConfig.getInstance().loadConfig();
            RemoteConfigManager.getInstance().loadRemoteConfig();
            ReportQueue.getInstance().flushCacheRecords();
            initialized = true;
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 4), XorStringDecoder.decode(new byte[]{}, 250) + e);
        }
    }

    public void applyConfigJson(String json) {
        RemoteConfigManager.getInstance().applyConfigJson(json);
    }

    /**
     * Returns whether RemoteConfig enables the event. A false result tells trackEvent to save the
     * event to the database instead.
     */
    public final boolean trySendEvent(String eventName, Map<String, Object> params) {
        boolean isAllowed = RemoteConfig.getInstance().isEnabled(eventName);
        if (isAllowed) {
            ReportQueue.getInstance().sendReport(eventName, params);
        }
        return isAllowed;
    }

    public void release() {
        TaskScheduler.getInstance().cancelTask();
    }

    /**
     * Returns true when the event must leave the normal path. The checks run in order: report mode
     * 0 drops every event; a stored account id equal to one decoded value drops events that
     * RemoteConfig does not allow; an event found in RemoteConfig, meaning an index other than -1,
     * is passed to retryEvent. params may still be null here.
     */
    public boolean filterEvent(String eventName, Map<String, Object> params) {
        int reportMode = RemoteConfigManager.getInstance().getReportMode();
        if (reportMode == 0) {
            LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 58), StringDecoder.decryptString(new byte[]{}, 171));
            return true;
        }
        String gameAccountId = MmkvStore.getString(XorStringDecoder.decode(new byte[]{}, 66), "");
        if (XorStringDecoder.decode(new byte[]{}, 93).equals(gameAccountId) && !RemoteConfig.getInstance().isAllowed(eventName)) {
            LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 187), eventName + XorStringDecoder.decode(new byte[]{}, 109) + gameAccountId + XorStringDecoder.decode(new byte[]{}, 46));
            return true;
        }
        int matchIndex = RemoteConfig.getInstance().indexOf(eventName);
        if (matchIndex != -1) {
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 245), StringDecoder.decryptString(new byte[]{}, 221) + eventName + StringDecoder.decryptString(new byte[]{}, 7) + params);
            RemoteConfig.getInstance().retryEvent(matchIndex, eventName, params);
            return true;
        }
        return false;
    }

    /**
     * Synchronized, so events are handled one at a time. Any Throwable is caught and logged, so
     * callers never see an exception and the event is then lost.
     */
    public synchronized void trackEvent(final String eventName, Map<String, Object> params) {
        try {
            if (filterEvent(eventName, params)) {
                return;
            }
            // This comes after filterEvent, which receives the caller's map as passed. A non-null
            // caller map is changed in place.
            if (params == null) {
                params = new HashMap<>();
            }
            // Two specific event names get extra report params before the common params are added,
            // so the common values win when keys clash.
            if (
                    StringDecoder.decryptString(new byte[]{}, 214).equals(eventName) ||
                            XorStringDecoder.decode(new byte[]{}, 236).equals(eventName)
            ) {
                Map<String, Object> reportParams = RemoteConfigManager.getInstance().buildReportParams(eventName, 0);
                params.putAll(reportParams);
            }
            fillCommonParams(eventName, params);
            if (!initialized) {
                RemoteConfigManager.getInstance().recordEvent(eventName, params);
                return;
            }
            RecordCache.getInstance().handleEvent(eventName, params);
            boolean scheduled = trySendEvent(eventName, params);
            if (!scheduled) {
                ReportQueue.getInstance().saveToDb(eventName, new JSONObject(params).toString());
            }
            // The database queue is flushed once 30 or more records are pending. For example, 29
            // pending triggers no flush, and 30 does.
            if (ReportQueue.getInstance().getPendingCount() >= 30) {
                ReportQueue.getInstance().flushDbRecords();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 2), XorStringDecoder.decode(new byte[]{}, 141) + e);
        }
    }

    /**
     * lastActiveTime is always refreshed. pageEnterTime is set only when no timing is running, so
     * a start time already set is not moved forward.
     */
    public void onUserActive() {
        lastActiveTime = TimeSync.getInstance().now().getTime();
        if (pageEnterTime == 0) {
            pageEnterTime = TimeSync.getInstance().now().getTime();
        }
    }

    public void onActivityResume(Activity activity) {
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 67), XorStringDecoder.decode(new byte[]{}, 202) + activity.getLocalClassName());
        if (activity instanceof IBase) {
            // Resuming does not restart a timing that is already running.
            if (pageEnterTime == 0) {
                pageEnterTime = TimeSync.getInstance().now().getTime();
            }
        }
    }

    /**
     * Sends straight to ReportQueue and skips filterEvent, the common params and the RemoteConfig
     * enable check.
     */
    public void sendEvent(String eventName, HashMap<String, Object> params) {
        ReportQueue.getInstance().sendReport(eventName, params);
    }

    public void recordFirstLaunch() {
        long firstLaunch = MmkvStore.getLong(XorStringDecoder.decode(new byte[]{}, 211), 0);
        // The current time is written only when the stored value reads 0. The read and the write
        // each use their own decoded key.
        if (firstLaunch == 0) {
            MmkvStore.putLong(StringDecoder.decryptString(new byte[]{}, 125), TimeSync.getInstance().now().getTime());
        }
    }
}
