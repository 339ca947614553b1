/*
 * Drives the game-facing SdkBridge calls after loading RecordingPlugin and starting the analytics
 * SDK. It checks what reaches the Umeng agent's recorded events and pays, and what reaches the
 * recording plugin. Umeng's recorded event list is cleared before the calls, so its indexes count
 * only this test's traffic.
 */
package com.game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.analytics.tracking.AnalyticsPlugins;
import com.game.analytics.tracking.RecordingPlugin;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {

    // The game's calls reach the plugins: Umeng gets the event with numbers as ints and the device values, and both pays.
    @Test
    public void gameCallsReachTheUmengPlugin() throws Exception {
        // The plugin is loaded by class name before startSdk, so it is in place when the calls
        // below are forwarded.
        AnalyticsPlugins.load(RecordingPlugin.class.getName());
        AnalyticsPlugins.startSdk();
        MobclickAgent.events.clear();
        HashMap<String, String> params = new HashMap<>();
        // The value is passed as the string "12", but Umeng receives it as the int 12, as the
        // assertion further down shows.
        params.put("level", "12");
        params.put("boss", "dragon");
        SdkBridge.logEventWithParams("level_up", params);
        SdkBridge.logEvent("shop", "open");
        SdkBridge.payDetailed(6.0, "gems", 60, 0.1, 21);
        SdkBridge.payBasic(6.0, 60.0, 21);

        MobclickAgent.Event sent = MobclickAgent.events.get(0);
        System.out.println("Umeng got: " + sent.id + " " + sent.params + "; pays " + UMGameAgent.pays);
        // Only the map event reaches Umeng's event list, while the label-only logEvent call is
        // seen only by the recording plugin.
        assertEquals(1, MobclickAgent.events.size());
        assertEquals("level_up", sent.id);
        assertEquals(12, sent.params.get("level"));
        assertEquals("dragon", sent.params.get("boss"));
        assertTrue(sent.params.containsKey(""));
        assertTrue(RecordingPlugin.calls.contains("event shop open"));
        // Pays are recorded in call order as space-separated arguments, so the detailed pay comes
        // first with 6.0, gems, 60, 0.1 and 21.
        assertEquals(Arrays.asList("6.0 gems 60 0.1 21", "6.0 60.0 21"), UMGameAgent.pays);
    }
}
