package com.game.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.cache.loader2.PaySdk;
import app.cache.loader2.PayTesting;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaySdkFacadeTest {

    // The native layer reports the game's order created: its order info is kept under its number for the game, and
    // the order goes to its channel (not started here, so it is answered unpaid).
    @Test
    public void aCreatedOrderKeepsItsInfoAndGoesToItsChannel() throws Exception {
        PayTesting.channels();
        PaySdk sdk = PaySdk.getInstance();
        sdk.orderPay(1, 600, 13, "gems", "60 gems", 10, "p5", "cb", "", "http://127.0.0.1/cb");
        HashMap<String, String> created = new HashMap<>();
        created.put("orderId", "N1");
        created.put("payType", "13");
        PaySdkFacade.dispatchPayResult(created);

        assertEquals(-2, PayTesting.results.get(0).getResultCode());
        HashMap<String, String> info = sdk.getPayGiftParam("N1", true);
        System.out.println("Kept for N1: " + info);
        // The info's keys are hidden (""): the last value put, the order number, stands.
        assertEquals("N1", info.get(""));
        assertNull(sdk.getPayGiftParam("N1", false));
    }
}
