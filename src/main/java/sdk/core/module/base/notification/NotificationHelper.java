/*
 * Posts download progress notifications through the system notification manager, using one lazily
 * made instance that holds the application context. On Android 8 and later it first registers a
 * low-importance channel, and every notification goes to that channel. generateId only hashes
 * bytes into a number.
 */
package sdk.core.module.base.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ex.ssly.mi.R;

import java.util.zip.CRC32;

// The download notifications, one per task, tagged with the task's key (its URL).
public class NotificationHelper {

    private static final String CHANNEL = "downloads";
    /**
     * Every notification shares this id and only the tag tells them apart, so removeNotification
     * must pass the same key that was used to show it.
     */
    private static final int ID = 1;

    private static NotificationHelper instance;

    private final Context context;
    private final NotificationManager manager;

    private NotificationHelper(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    this.context.getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    // A stable id for the bytes (a task's URL).
    public long generateId(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        // CRC32 gives an unsigned 32-bit value inside a long, from 0 to 4294967295.
        return crc.getValue();
    }

    // Shows the task's progress in percent; at 100 it shows the download as done.
    public void showProgress(String key, String title, int progress) {
        boolean done = progress >= 100;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(!done)
                .setOnlyAlertOnce(true);
        if (!done) {
            // A negative progress shows an indeterminate bar; 100 or more takes the done branch
            // instead, while for example 42 shows 42 of 100.
            builder.setProgress(100, Math.max(progress, 0), progress < 0);
        }
        manager.notify(key, ID, builder.build());
    }

    public void removeNotification(String key) {
        manager.cancel(key, ID);
    }
}
