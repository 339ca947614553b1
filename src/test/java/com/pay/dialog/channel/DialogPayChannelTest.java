package com.pay.dialog.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.cache.loader2.PayManager;
import app.cache.loader2.PayParams;
import app.cache.loader2.PayTesting;

import android.app.Activity;
import android.content.res.Resources;

import com.ex.ssly.mi.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogPayChannelTest {

    // Not started, the channel answers an order unpaid (-2); started, with channels 11 and 10 up, it builds its
    // choice dialog, whose layout is looked up by a hidden name: there it stops.
    @Test
    public void paysThroughItsChoiceDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        PayManager manager = PayTesting.channels();
        PayParams order = new PayParams();
        order.setPayType(13);
        manager.dispatchOrder(order);
        assertEquals(-2, PayTesting.results.get(0).getResultCode());

        manager = PayTesting.channels(PayTesting.NamedDialogPayChannel.class.getName(),
                PayTesting.Channel11.class.getName(), PayTesting.Channel10.class.getName());
        try {
            manager.findChannel(13).pay(activity, order);
            fail();
        } catch (Resources.NotFoundException e) {
            System.out.println("Choice dialog not built: " + e);
        }
    }
}
