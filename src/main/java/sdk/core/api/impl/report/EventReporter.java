package sdk.core.api.impl.report;

import app.core.common.base.provider.stats.StatsReporter;
import app.provider.AdProviderRegistry;
import app.telemetry.AppContext;

import java.util.HashMap;

// Reports an event of the privacy screen through the SDK's analytics service (the StatsReporter slot).
public class EventReporter {

    public static void report(String event) {
        StatsReporter reporter = AdProviderRegistry.statsReporter;
        if (reporter != null) {
            reporter.reportEvent(AppContext.getInstance().getContext(), event, new HashMap<String, String>());
        }
    }
}
