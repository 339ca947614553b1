/*
 * Measures foreground time in whole seconds and adds it to an in-memory total and to three
 * persisted counters. These are an overall stored total, a today total tied to a stored date
 * string, and a 24-hour window total whose start is stored as wall-clock time. The expected order
 * is: onSessionBegin loads stored values and resets stale counters, markStart sets the tick,
 * onPause banks elapsed seconds, and onSessionEnd banks them and zeroes the tick. The tick uses
 * the elapsed clock, while the day and window checks use wall-clock time.
 */
package app.analytics;

import app.assets.secure.MmkvStore;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.deviceinfo.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UsageTimer {
    /**
     * 最后一次计时标记的时间（毫秒）。
     */
    public long lastTickMillis;

    /**
     * 累计在线时长（秒）。
     */
    public long totalSeconds;

    /**
     * 最近一天的在线时长（秒）。
     */
    public long last24hSeconds;

    /**
     * 今日的在线时长（秒）。
     */
    public long todaySeconds;

    /**
     * 已持久化的在线时长（秒）。
     */
    public long storedSeconds;

    public void markStart() {
        lastTickMillis = DeviceInfo.getElapsedRealtime();
    }

    /**
     * 结算自上次计时标记以来的在线时长。
     */
    public void onPause() {
        flushElapsed();
    }

    /**
     * 计算从 {@link #lastTickMillis} 到当前时间的时长，并刷新到内存字段及持久化存储中。
     */
    public void flushElapsed() {
        // A tick of 0 means the timer is stopped, and flushing then changes nothing.
        if (lastTickMillis > 0) {
            // For example, a tick of 10,000 ms and a current reading of 12,700 ms give 2 s. The
            // tick then moves to 12,000, so 700 ms carries over to the next flush.
            long elapsed = (DeviceInfo.getElapsedRealtime() - lastTickMillis) / 1000;
            if (elapsed > 0) {
                totalSeconds += elapsed;
                storedSeconds += elapsed;
                MmkvStore.putLong(XorStringDecoder.decode(new byte[]{}, 21), storedSeconds);
                // The today and window counters only grow while their stored date or window start
                // is still current. Otherwise they wait for the next onSessionBegin to reset them.
                if (isCountedToday()) {
                    todaySeconds += elapsed;
                    MmkvStore.putLong(XorStringDecoder.decode(new byte[]{}, 187), todaySeconds);
                }
                if (isWithinLastDay()) {
                    last24hSeconds += elapsed;
                    MmkvStore.putLong(StringDecoder.decryptString(new byte[]{}, 15), last24hSeconds);
                }
            }
            // Only whole seconds are taken: the rest counts towards the next flush
            lastTickMillis += elapsed * 1000;
        }
    }

    /**
     * 会话开始：读回已保存的时长；新的一天从零计今日时长，超过一天的窗口从现在重新开始。
     */
    public void onSessionBegin() {
        storedSeconds = MmkvStore.getLong(XorStringDecoder.decode(new byte[]{}, 21), 0L);
        if (isCountedToday()) {
            todaySeconds = MmkvStore.getLong(XorStringDecoder.decode(new byte[]{}, 187), 0L);
        } else {
            todaySeconds = 0;
            // Storing the current date string makes isCountedToday return true until the formatted
            // date changes.
            MmkvStore.putString(XorStringDecoder.decode(new byte[]{}, 161), currentDateString());
        }
        if (isWithinLastDay()) {
            last24hSeconds = MmkvStore.getLong(StringDecoder.decryptString(new byte[]{}, 15), 0L);
        } else {
            last24hSeconds = 0;
            // The window restarts at the current wall-clock time and stays valid for 24 hours from
            // this point.
            MmkvStore.putLong(StringDecoder.decryptString(new byte[]{}, 32), System.currentTimeMillis());
        }
    }

    /**
     * 会话结束：结算时长并停止计时，直到下次 {@link #markStart()}。
     */
    public void onSessionEnd() {
        flushElapsed();
        lastTickMillis = 0;
    }

    public boolean isCountedToday() {
        String today = MmkvStore.getString(XorStringDecoder.decode(new byte[]{}, 161), "");
        return today.equals(currentDateString());
    }

    public final String currentDateString() {
        // A fixed locale keeps the formatted string independent of the device's locale. A new
        // formatter is built on each call.
        return new SimpleDateFormat(XorStringDecoder.decode(new byte[]{}, 30), Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }

    public boolean isWithinLastDay() {
        long delta = System.currentTimeMillis() - MmkvStore.getLong(StringDecoder.decryptString(new byte[]{}, 32), 0L);
        // The window is open only when the stored start is in the past by at most 86,400,000 ms. A
        // start of 0 gives a huge delta, and a start after the current time gives a delta of zero
        // or less, so both return false.
        return delta > 0 && delta <= 24 * 60 * 60 * 1000;
    }
}
