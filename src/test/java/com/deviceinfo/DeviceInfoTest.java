/*
 * Checks that DeviceInfo keeps a stable install id and launch count, builds a 32-character hashed
 * id, and reads the battery and package name from the device.
 */
package com.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void installIdIsKeptAndTheFactsComeFromTheDevice() {
        String id = DeviceInfo.getUniqueDeviceId();
        // A second call returns the same id, and the same value is the one stored.
        assertEquals(id, DeviceInfo.getUniqueDeviceId());
        assertEquals(id, DeviceInfo.getStoredUdid());
        assertEquals(32, DeviceInfo.generateHashedDeviceId().length());
        // The hashed id is not the same as the hashed Android id.
        assertNotEquals(DeviceInfo.generateHashedDeviceId(), DeviceInfo.getHashedAndroidId());
        assertEquals(1, DeviceInfo.getStoredLaunchCount());
        // Reading the launch count twice gives 1 both times, so reading it does not add a launch.
        assertEquals(1, DeviceInfo.getStoredLaunchCount());

        Context context = RuntimeEnvironment.getApplication();
        // A sticky broadcast stays available, so it can be read later without a registered
        // receiver.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Level 30 out of a scale of 200 is 15 percent.
        assertEquals(15, DeviceInfo.getBatteryLevel());
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, DeviceInfo.getBatteryStatus());
        assertEquals("com.ex.ssly.mi", DeviceInfo.getPackageName());
    }
}
