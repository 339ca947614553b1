/*
 * Checks that NativeBridge passes each dispatched response to the listener set on it, and drops
 * responses after the listener is cleared.
 */
package com.welverel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {

    @Test
    public void aResponseFromNativeCodeReachesTheListener() {
        List<String> got = new ArrayList<>();
        // Each call is recorded as code, request param and data joined by spaces.
        NativeBridge.setListener((code, requestParam, data) -> got.add(code + " " + requestParam + " " + data));
        NativeBridge.dispatchResponse(200, "uid=42", "{\"name\":\"x\"}");
        NativeBridge.setListener(null);
        NativeBridge.dispatchResponse(404, "uid=43", ""); // no listener: logged only
        // Only the 200 response is recorded; the 404 sent after clearing adds nothing.
        assertEquals(List.of("200 uid=42 {\"name\":\"x\"}"), got);
    }
}
