/*
 * Keeps an NTP-corrected clock. syncTime reads hosts from configuration and queries them in order
 * on TaskExecutor until one answers. now() projects that result forward with elapsed realtime, or
 * gives the device clock before any sync.
 */
package app.assets.secure;

import android.os.SystemClock;
import android.text.TextUtils;

import app.executor.TaskExecutor;
import app.strings.xor.StringDecoder;

import com.config.ConfigManager;

import java.util.Date;

public class TimeSync {

    /**
     * Stays empty until syncTime reads the configuration; an empty setting keeps it empty, so
     * later calls read the configuration again.
     */
    private String[] hosts = new String[]{};
    public boolean synced = false;
    private long syncedTime;
    private long syncedElapsed;
    public static String TAG = "DNTimeUtils";
    public static TimeSync instance;

    // The NTP servers to ask, comma-separated, from the manifest meta-data of this name.
    public static final String META_NTP_HOSTS = "sdk.ntp_hosts";

    public static TimeSync getInstance() {
        if (instance == null) {
            instance = new TimeSync();
        }
        return instance;
    }

    public synchronized Date now() {
        final long now = SystemClock.elapsedRealtime();

        if (this.syncedElapsed == 0) {
            // Before any sync this equals the current wall-clock time, since the two
            // elapsedRealtime readings nearly cancel.
            return new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + now);
        } else {
            // If synced at elapsed 10,000 ms with time T, a call at elapsed 15,000 ms returns T
            // plus 5,000 ms.
            return new Date(now - this.syncedElapsed + this.syncedTime);
        }
    }

    public void syncTime() {
        if (hosts.length == 0) {
            String setting = ConfigManager.getValue(META_NTP_HOSTS);
            // Trims the setting and splits on commas with any surrounding spaces, so " a.org ,
            // b.org" yields a.org and b.org.
            hosts = TextUtils.isEmpty(setting) ? new String[]{} : setting.trim().split("\\s*,\\s*");
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NtpClient client = new NtpClient();
                for (String host : hosts) {
                    if (!client.requestTime(host, 30000))
                        continue;

                    long currentTime = (client.getNtpTime() + SystemClock.elapsedRealtime())
                            - client.getReferenceRealtime();
                    currentTime = currentTime / 1000;
                    LogUtil.logInfo(TAG, StringDecoder.decryptString(new byte[] {}, 136) +
                            currentTime);
                    // Both fields are set under the same lock now() holds, so now() never pairs an
                    // old elapsed value with a new time.
                    synchronized (TimeSync.this) {
                        syncedElapsed = SystemClock.elapsedRealtime();
                        syncedTime = System.currentTimeMillis() + client.getOffset();
                    }
                    synced = true;
                    break;
                }
            }
        });
    }

    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
