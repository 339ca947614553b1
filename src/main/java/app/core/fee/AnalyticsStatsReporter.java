package app.core.fee;

import app.core.common.base.provider.stats.StatsReporter;

import android.content.Context;

import com.game.analytics.tracking.AnalyticsManager;

import java.util.HashMap;

// The analytics module's StatsReporter service: the ad and notice modules report their events through it
// (AdProviderRegistry.statsReporter) to every analytics plugin.
public class AnalyticsStatsReporter implements StatsReporter {

    @Override
    public void reportEvent(Context context, String eventName, HashMap<String, String> params) {
        AnalyticsManager.getInstance().event(context, eventName, params);
    }
}
