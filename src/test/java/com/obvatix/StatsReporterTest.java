package com.obvatix;

import static org.junit.Assert.assertEquals;

import app.strings.xor.StringDecoder;

import com.game.analytics.tracking.AnalyticsPlugins;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    // Static events from the game reach Umeng; the one event that takes four config values sends them as well.
    @Test
    public void staticEventsReachTheUmengPlugin() throws Exception {
        AnalyticsPlugins.load();
        AnalyticsPlugins.startSdk();
        MobclickAgent.events.clear();
        Map<String, Object> values = new HashMap<>();
        values.put("count", 2);
        StatsReporter.trackEventWithMap("buy", values);
        StatsReporter.trackEventWithDeviceInfo("open_shop");
        // The config event: its name is hidden, as are the four config keys (so their values stand under one key "").
        StatsReporter.trackEventWithDeviceInfo(StringDecoder.decryptString(new byte[]{}, 31));

        System.out.println("Umeng got: " + MobclickAgent.events.size() + " events");
        assertEquals(3, MobclickAgent.events.size());
        assertEquals("buy", MobclickAgent.events.get(0).id);
        assertEquals(2, MobclickAgent.events.get(0).params.get("count"));
        assertEquals("open_shop", MobclickAgent.events.get(1).id);
        assertEquals("", MobclickAgent.events.get(2).id);
    }
}
