/*
 * Checks DeviceInfo's byte and hex conversion both ways, and what SettingStore returns after
 * values are written under two of its keys.
 */
package app.net.store.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.deviceinfo.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingStoreTest {

    @Test
    public void bytesAreKeptAsHexButTheHiddenKeysStoreNothing() {
        byte[] value = {0, 15, -1, 127, -128};
        // Each byte becomes two lowercase hex digits of its unsigned value: -1 is ff and -128 is
        // 80.
        assertEquals("000fff7f80", DeviceInfo.bytesToHex(value));
        // Parsing accepts uppercase digits and returns the original signed bytes.
        assertArrayEquals(value, DeviceInfo.hexStringToBytes("000FFF7F80"));

        SettingStore.writeBytes(19, value);
        SettingStore.writeInt(12, 7);
        // Reading keys 19 and 12 back gives an empty array and 0, not the values just written.
        assertArrayEquals(new byte[0], SettingStore.readBytes(19));
        assertEquals(0, SettingStore.readInt(12));
    }
}
