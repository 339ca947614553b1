package com.veltatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.cache.loader2.PayManager;
import app.cache.loader2.PayParams;
import app.cache.loader2.PaySdk;
import app.cache.loader2.PayTesting;
import app.telemetry.AppContext;
import app.telemetry.SdkBootstrap;

import android.app.Activity;
import android.os.Looper;

import com.ex.ssly.mi.GameActivity;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The Xiaomi channel as the pay core loads it from the pay plugin config (pay type 106), over the game-center
// stand-in, which never signs anyone in.
@RunWith(RobolectricTestRunner.class)
public class VeltaTraPluginTest {

    // The channel with its fee table's name given: a shipped table (the channel's own name for it is hidden).
    public static class NamedVeltaTraPlugin extends VeltaTraPlugin {
        @Override
        public String getFeeInfoFileName() {
            return "dialog_pay_fee.json";
        }
    }

    private static PayParams order() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", "mi-1");
        map.put("productCode", "gems60");
        map.put("payType", "106");
        return new PayParams(map);
    }

    // Init joins the channel to the SDK (its exit dialog stands for the game's exit); its fee table's name is
    // hidden, so it does not start and answers an order unpaid (-2, not started).
    @Test
    public void startsFromThePluginConfig() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        PayManager manager = PayTesting.channels();
        assertTrue(manager.findChannel(106) instanceof VeltaTraPlugin);
        assertFalse(manager.findChannel(106).isInited());
        assertTrue(manager.isExitGame());
        manager.dispatchOrder(order());
        assertEquals(-2, PayTesting.results.get(0).getResultCode());
        System.out.println("Xiaomi channel as loaded: inited=false, order result -2");
    }

    // Once the SDK has started, the game at its splash (the launcher activity here) is asked to sign in, even
    // before the splash has resumed; the sign-in is refused, and a second one is asked for a second later.
    @Test
    public void signsInAtTheSplash() throws Exception {
        Activity previous = AppContext.getInstance().getCurrentActivity();
        if (previous != null) {
            AppContext.getInstance().onActivityDestroyed(previous);
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class).create().get();
        VeltaTraPlugin plugin = (VeltaTraPlugin) PayTesting.channels().findChannel(106);
        Field initialized = SdkBootstrap.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        SdkBootstrap.initSdk(game);
        for (int i = 0; i < 100 && !plugin.loginRetryPending; i++) {
            Thread.sleep(50);
        }
        assertTrue(plugin.loginRetryPending);
        assertFalse(plugin.loggedIn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertFalse(plugin.loggedIn);
        System.out.println("Splash sign-in refused, asked again: loggedIn=" + plugin.loggedIn);
    }

    // A pay asks for a sign-in first; it is refused, and the order ends failed (1) a second later.
    @Test
    public void aPayEndsUnpaid() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        PayManager manager = PayTesting.channels(NamedVeltaTraPlugin.class.getName());
        assertTrue(manager.findChannel(106).isInited());
        manager.dispatchOrder(order());
        assertTrue(PayTesting.results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, PayTesting.results.size());
        assertEquals(1, PayTesting.results.get(0).getResultCode());
        System.out.println("Pay after a refused sign-in: result " + PayTesting.results.get(0).getResultCode());

        // Past the sign-in, an order without a product code is refused before the billing call (-3).
        HashMap<String, String> noCode = PayParams.toMap(order());
        noCode.remove("productCode");
        ((VeltaTraPlugin) manager.findChannel(106)).startPay(AppContext.getInstance().getActivity(), new PayParams(noCode), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-3, PayTesting.results.get(1).getResultCode());

        // The billing call retried after a second sign-in, refused again (not signed in), ends the order failed.
        ((VeltaTraPlugin) manager.findChannel(106)).requestPay(AppContext.getInstance().getActivity(), order(), new MiBuyInfo(), false);
        assertEquals(1, PayTesting.results.get(2).getResultCode());
    }

    // Not signed in, the game's exit opens no game-center dialog: it is handed to the game's own exit, once.
    @Test
    public void exitsThroughTheGamesExit() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        PayManager manager = PayTesting.channels();
        final int[] exits = {0};
        PaySdk.getInstance().setGameExitCallback(new Runnable() {
            @Override
            public void run() {
                exits[0]++;
            }
        });
        manager.openExitGame();
        assertEquals(1, exits[0]);
        System.out.println("Exit: the game's exit callback ran " + exits[0] + " time");
    }
}
