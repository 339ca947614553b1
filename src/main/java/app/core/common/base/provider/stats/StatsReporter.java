package app.core.common.base.provider.stats;

import android.content.Context;

import java.util.HashMap;

// The analytics service that other modules report events through (AdProviderRegistry.statsReporter).
public interface StatsReporter {
    void reportEvent(Context context, String eventName, HashMap<String, String> params);
}
