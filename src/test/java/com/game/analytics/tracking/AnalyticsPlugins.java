package com.game.analytics.tracking;

import app.assets.secure.EncryptedAssetLoader;
import app.assets.singleton.BaseSingleton;
import app.telemetry.SdkBootstrap;
import sdk.privacy.PrivacyManager;

import android.content.Context;

import com.ex.ssly.mi.GameActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// Test helper: a new process's analytics manager, with the plugins of the plugin-config asset registered the way
// loadListeners registers them (loadListeners itself stops at the hidden names, see AnalyticsManagerTest).
public final class AnalyticsPlugins {

    public static void reset() throws Exception {
        Field instances = BaseSingleton.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).remove(AnalyticsManager.class);
        MobclickAgent.events.clear();
        UMGameAgent.pays.clear();
        RecordingPlugin.calls.clear();
    }

    public static AnalyticsManager load(String... more) throws Exception {
        reset();
        Context context = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>();
        for (String config : EncryptedAssetLoader.readAssetEntries(context, "analytics_plugins", "")) {
            names.add(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(config.getBytes())).getDocumentElement().getTextContent().trim());
        }
        names.addAll(Arrays.asList(more));
        AnalyticsManager manager = AnalyticsManager.getInstance();
        Method register = AnalyticsManager.class.getDeclaredMethod("registerListener", String.class, Context.class);
        register.setAccessible(true);
        for (String name : names) {
            register.invoke(manager, name, context);
        }
        return manager;
    }

    // The SDK starts as in a later start of the game: consent was given, the game's activity opens, initSdk follows.
    public static void startSdk() throws Exception {
        PrivacyManager.getInstance(RuntimeEnvironment.getApplication()).markAgreed();
        Field initialized = SdkBootstrap.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        Robolectric.buildActivity(GameActivity.class).setup();
    }
}
