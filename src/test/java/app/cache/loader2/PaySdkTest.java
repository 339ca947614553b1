/*
 * Drives the pay SDK with channels loaded through PayTesting. It covers four cases: a price-point
 * order that reaches the game's callback unpaid; a failing channel whose pay opens the retry
 * dialog, where cancel reports status 2; an order check against a local MockWebServer that stores
 * the order as unpaid; and a paid order that is listed until it is consumed once. Results reach
 * each test through listeners that append every finished PayParams to a list, so they can be read
 * in order.
 */
package app.cache.loader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.strings.xor.StringDecoder;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ex.ssly.mi.GameActivity;
import com.ex.ssly.mi.R;
import com.fee.channel.base.FeeChannelHolder;
import com.game.analytics.tracking.AnalyticsPlugins;
import com.pay.dialog.channel.DialogPayChannel;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {

    /**
     * Ignores channel start-up and appends each finished order to the given list, so the test can
     * count results and read them in order.
     */
    private static PayManager.PayListener into(final List<PayParams> results) {
        return new PayManager.PayListener() {
            @Override
            public void onInitPayAgentFinish(FeeChannelHolder feeChannelHolder) {
            }

            @Override
            public void onPayFinish(PayParams payParams) {
                results.add(payParams);
            }
        };
    }

    // The SDK's start loads the pay plugin config's channels; the game pays for a price point of a fee table, the
    // order goes to the native layer, and with no native library the game hears it unpaid.
    @Test
    public void anOrderForAPricePointEndsUnpaidAtTheGamesCallback() throws Exception {
        PayTesting.reset();
        AnalyticsPlugins.startSdk();
        // Pay type 13 is looked up among the channels loaded by the SDK's start.
        FeeChannelHolder dialog = PayManager.getSharedInstance().findChannel(13);
        assertTrue(dialog instanceof DialogPayChannel);
        // Its fee table's asset name is hidden, so it does not start.
        assertFalse(dialog.isInited());

        // Reloads the pay core with the dialog channel whose fee table is the shipped asset, so
        // the fee lookups below can succeed.
        PayTesting.channels(PayTesting.NamedDialogPayChannel.class.getName());
        List<PayParams> game = new ArrayList<>();
        PaySdk.getInstance().setPayResultCallback(into(game));
        // An order for point 99 brings no callback, while point 1, priced 600 in the default fee
        // table, brings one result with code -1.
        PaySdk.getInstance().orderPay(99);
        assertEquals(0, game.size());
        PaySdk.getInstance().orderPay(1);
        assertEquals(600, PaySdk.getInstance().getDefaultFeeInfo().getFeeItem(1).getPrice());
        assertEquals(1, game.size());
        assertEquals(-1, game.get(0).getResultCode());
    }

    // A failed pay offers the other channels' retry; a cancel reaches the game as cancelled (status 2).
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFailedPayOffersTheOtherChannels() throws Exception {
        // Channel 11 fails every pay, and channel 10 is there as the other channel the failure
        // dialog can offer.
        PayManager manager = PayTesting.channels(PayTesting.Channel11.class.getName(), PayTesting.Channel10.class.getName());
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        PayParams order = new PayParams();
        order.setPayType(11);
        // The failure dialog is shown through the main looper, so the looper is idled before the
        // latest dialog is fetched.
        manager.dispatchOrder(order);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppConfig);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pay_fail_primary).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pay_fail_secondary).getVisibility());
        // Draws the dialog's window into a bitmap and writes target/pay_fail.png; drawing real
        // pixels needs the native graphics mode set on this test.
        View window = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/pay_fail.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Nothing is handed on while the dialog is open; the cancel button closes it and reports
        // one result with status 2.
        assertEquals(0, PayTesting.results.size());
        dialog.findViewById(R.id.pay_fail_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, PayTesting.results.get(0).getStatus());
    }

    // The order server on this machine says the order is not paid: it is kept unpaid and never delivered.
    @Test
    public void anOrderTheServerSaysIsUnpaidIsNotDelivered() throws Exception {
        PayTesting.reset();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"status\":\"unpaid\"}"));
        server.start();
        try {
            // The order server's URL is read from a system property here; it is cleared in finally
            // so later tests don't reach this server.
            System.setProperty("order.server", server.url("/order?q=").toString());
            PaySdk.getInstance().checkOrderId("A100");
            // Waits up to 10 s for the check request, then polls for up to about 5 s, since the
            // order is stored after the response arrives and not within checkOrderId.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            System.out.println("Order check: " + request.getRequestLine());
            for (int i = 0; i < 100 && AdResponse.getInstance().findOrder("A100") == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            System.clearProperty("order.server");
            server.shutdown();
        }
        // The unpaid order is stored with status 1, and consuming it gives "", because there is
        // nothing to deliver.
        assertEquals(1, AdResponse.getInstance().findOrder("A100").getStatus());
        assertEquals("", PaySdk.getInstance().consumeOrderLocked("A100"));
    }

    // A paid order is listed until the game takes delivery, once.
    @Test
    public void aPaidOrderIsDeliveredOnce() throws Exception {
        PayTesting.reset();
        PaySdk sdk = PaySdk.getInstance();
        // As the order check does when the server says paid (a test may set paid).
        sdk.markOrderStatus("B1", 0);
        // The key of the order array in the unshipped-list JSON is taken from the decoder with
        // these arguments.
        String listKey = StringDecoder.decryptString(new byte[]{}, 6);
        // Marking B1 with status 0 puts exactly one order in the unshipped list.
        assertEquals(1, new JSONObject(sdk.getUnshippedOrderList()).getJSONArray(listKey).length());
        final CountDownLatch listed = new CountDownLatch(1);
        // Starts at -2, a code the check below doesn't expect, so a callback that never ran fails
        // the test.
        final int[] code = {-2};
        sdk.setUnshippedCallback(new PaySdk.OrderCallback() {
            @Override
            public void onResult(int resultCode, String json) {
                code[0] = resultCode;
                listed.countDown();
            }
        });
        // The callback comes from another thread, so the latch waits up to 10 s; the listing
        // reports code 1 here.
        sdk.getUnshippedOrderListInThread();
        assertTrue(listed.await(10, TimeUnit.SECONDS));
        assertEquals(1, code[0]);

        // The first consume returns the order's JSON and the second returns "", and the list is
        // then empty, so delivery happens once.
        assertNotNull(new JSONObject(sdk.consumeOrderLocked("B1")));
        assertEquals("", sdk.consumeOrderLocked("B1"));
        assertEquals(0, new JSONObject(sdk.getUnshippedOrderList()).getJSONArray(listKey).length());
    }
}
