package app.core.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.provider.AdProviderRegistry;
import sdk.core.api.impl.report.EventReporter;

import com.game.analytics.tracking.AnalyticsPlugins;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsStatsReporterTest {

    // The start puts the analytics service in the provider slot; another module's report reaches the Umeng plugin.
    @Test
    public void otherModulesReportThroughTheAnalyticsService() throws Exception {
        AnalyticsPlugins.load();
        assertTrue(AdProviderRegistry.statsReporter instanceof AnalyticsStatsReporter);
        EventReporter.report("privacy_shown");
        assertEquals("privacy_shown", MobclickAgent.events.get(0).id);
    }
}
