/*
 * Saves open orders as a map from order number to JSON object under one preference key, reads them
 * back as nested string maps, and checks that a string field holding JSON can be parsed again; an
 * unused key reads back as null.
 */
package app.assets.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilsTest {

    // The pay flow keeps its open orders as order number -> JSON object, and reads them back as maps.
    @Test
    public void payMapIsSavedAndLoadedBackAsMaps() throws Exception {
        HashMap<String, JSONObject> orders = new HashMap<>();
        // "extra" is stored as a JSON text inside a string value, so it comes back as a string and
        // needs parseToMap; the number 1 inside it reads as "1".
        orders.put("A1", new JSONObject().put("price", "6").put("extra", "{\"k\":1}"));
        SharedPrefsUtils.savePayMap("orders", orders);

        HashMap<String, HashMap<String, String>> back = SharedPrefsUtils.loadPayMap("orders");
        assertEquals("6", back.get("A1").get("price"));
        assertEquals("1", SharedPrefsUtils.parseToMap(back.get("A1").get("extra")).get("k"));
        assertNull(SharedPrefsUtils.loadPayMap("none"));
    }
}
