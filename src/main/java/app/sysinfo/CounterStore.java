/*
 * A lazily made singleton that stores nothing and ignores its Context; each getCount call reads
 * DeviceInfo.getStoredLaunchCount again.
 */
package app.sysinfo;

import com.deviceinfo.DeviceInfo;

import android.content.Context;

// The kept count of the app's starts.
public class CounterStore {

    private static CounterStore instance;

    public static synchronized CounterStore getInstance(Context context) {
        if (instance == null) {
            instance = new CounterStore();
        }
        return instance;
    }

    public int getCount() {
        return DeviceInfo.getStoredLaunchCount();
    }
}
