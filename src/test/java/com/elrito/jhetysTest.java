/*
 * Checks that a response passed to jhetys reaches the listener as code, data and extra, and that
 * nothing is delivered once the listener is removed.
 */
package com.elrito;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class jhetysTest {

    @Test
    public void aResponseFromNativeCodeReachesTheListener() {
        List<String> got = new ArrayList<>();
        // Each call is recorded as one string, so the list shows both what arrived and in what
        // order.
        jhetys.setListener((code, data, extra) -> got.add(code + " " + data + " " + extra));
        jhetys.oVuvUKuTmxRRvlgs(200, "{\"ok\":1}", "req-7");
        jhetys.setListener(null);
        jhetys.oVuvUKuTmxRRvlgs(500, "lost", ""); // no listener: logged only
        // Only the first response appears; the 500 sent after the listener was cleared never
        // reaches the list.
        assertEquals(List.of("200 {\"ok\":1} req-7"), got);
    }
}
