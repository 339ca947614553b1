package com.game.analytics.tracking;

import app.assets.secure.EncryptedAssetLoader;
import app.assets.singleton.BaseSingleton;
import app.cache.loader2.PayManager;
import com.fee.channel.base.FeeChannelHolder;
import com.veltatra.VeltaTraPlugin;
import sdk.core.plugin.PollTask;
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
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// Test helper: a new process's analytics manager, with the plugins of the plugin-config asset registered the way
// loadListeners registers them (loadListeners itself stops at the hidden names, see AnalyticsManagerTest).
public final class AnalyticsPlugins {

    public static void reset() throws Exception {
        keepXiaomiSignInOut();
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

    // Once the SDK has started, the Xiaomi pay channel signs in at the game's splash on a thread of its own (one poll
    // per process) and sends account events of its own; these tests keep it out, so that they see their events only.
    private static void keepXiaomiSignInOut() throws InterruptedException {
        FeeChannelHolder channel = PayManager.getSharedInstance().findChannel(106);
        if (channel instanceof VeltaTraPlugin) {
            VeltaTraPlugin xiaomi = (VeltaTraPlugin) channel;
            // A start still to come schedules this one.
            xiaomi.pollTask = new PollTask() {
                @Override
                public void run() {
                }
            };
            // An earlier start scheduled the channel's own.
            ScheduledThreadPoolExecutor poll = (ScheduledThreadPoolExecutor) xiaomi.pollExecutor;
            if (!poll.getQueue().isEmpty() || poll.getActiveCount() > 0) {
                poll.shutdownNow();
                poll.awaitTermination(1, TimeUnit.SECONDS);
            }
        }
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
