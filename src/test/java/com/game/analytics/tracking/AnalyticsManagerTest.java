package com.game.analytics.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.analytics.OwnServerReporter;
import app.sdk.listener.AnalyticsListener;

import android.app.Application;

import com.deviceinfo.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zaltatia.UmengEventReporter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @SuppressWarnings("unchecked")
    private static List<Class<?>> plugins(AnalyticsManager manager) throws Exception {
        Field field = AnalyticsManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<Class<?>> classes = new ArrayList<>();
        for (AnalyticsListener listener : (List<AnalyticsListener>) field.get(manager)) {
            classes.add(listener.getClass());
        }
        return classes;
    }

    // The module's attach loads the plugins the plugin-config asset names; the SDK's start initialises them and
    // sends the first-launch and launch events; the activity hooks reach every plugin.
    @Test
    public void pluginsGetTheHooksAndTheLaunchEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsPlugins.reset();
        try {
            AnalyticsManager.getInstance().applicationAttachBaseContext(app, app);
            fail();
        } catch (IllegalStateException e) {
            // Config.shared() can't be built: its name table's digest name is hidden. No plugin is loaded.
        }
        assertEquals(Collections.emptyList(), plugins(AnalyticsManager.getInstance()));

        AnalyticsManager manager = AnalyticsPlugins.load(RecordingPlugin.class.getName());
        assertEquals(Arrays.asList(OwnServerReporter.class, UmengEventReporter.class, RecordingPlugin.class), plugins(manager));
        AnalyticsPlugins.startSdk();
        assertNotNull(UMConfigure.appKey);
        // First-launch and launch: both ids are hidden ("").
        assertEquals(Arrays.asList("onCreate", "init", "event ", "event ", "onResume"), RecordingPlugin.calls);

        // A second start: the first-launch event comes again, since its flag's key is hidden and MMKV stores
        // nothing under "".
        AnalyticsPlugins.load(RecordingPlugin.class.getName());
        AnalyticsPlugins.startSdk();
        assertEquals(2, Collections.frequency(RecordingPlugin.calls, "event "));
    }

    // Events carry the session's event count; level calls and limited events (with device values) reach every plugin.
    @Test
    public void eventsCarryTheSessionCountAndDeviceValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsManager manager = AnalyticsPlugins.load(RecordingPlugin.class.getName());
        manager.event(app, "tap");
        manager.event(app, "tap");
        manager.startLevel("3");
        manager.finishLevel("z1", "3");
        manager.limitedEvent(app, "net", null);
        System.out.println("Plugin calls: " + RecordingPlugin.calls);
        String first = RecordingPlugin.calls.get(0);
        int count = Integer.parseInt(first.substring(first.indexOf('=') + 1, first.length() - 1));
        assertEquals("event tap {=" + (count + 1) + "}", RecordingPlugin.calls.get(1));
        assertEquals("startLevel 3", RecordingPlugin.calls.get(2));
        assertEquals("finishLevel z1 3", RecordingPlugin.calls.get(3));
        // The four device values' keys are hidden (""), so the last one, the battery level, stands.
        assertEquals("event net {=" + DeviceInfo.getBatteryLevel() + "}", RecordingPlugin.calls.get(4));
        assertEquals("tap", MobclickAgent.events.get(0).id);
    }
}
