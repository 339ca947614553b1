/*
 * Converts an event's parameters to strings and passes them to the registered StatsReporter, or
 * drops the event if there is none.
 */
package com.analytics;

import app.core.common.base.provider.stats.StatsReporter;
import app.provider.AdProviderRegistry;
import app.telemetry.AppContext;

import java.util.HashMap;
import java.util.Map;

// Sends an event through the SDK's analytics service (the StatsReporter slot), when one is registered.
public class AnalyticsReporter {

    public static void onEvent(String event, Map<String, Object> params) {
        // This slot is filled by SdkBootstrap.attachBaseContext. Before that call, or with no
        // reporter registered, the event is dropped without touching params.
        StatsReporter reporter = AdProviderRegistry.statsReporter;
        if (reporter != null) {
            HashMap<String, String> values = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String.valueOf turns a null value into "null" and any other object into its
                // toString.
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            reporter.reportEvent(AppContext.getInstance().getContext(), event, values);
        }
    }
}
