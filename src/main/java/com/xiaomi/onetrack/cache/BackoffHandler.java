/*
 * Drives cached-event uploads on a Looper thread: message codes other than 1000 are upload
 * priorities passed to EventUploader.uploadCached, while code 1000 is a single retry message whose
 * delay doubles after each failed retry and resets on success. scheduleMessage and ScheduleTask
 * post the priority messages. A failed priority upload posts the retry message if none is pending,
 * and while one is pending scheduleMessage posts nothing. Every message is first checked for
 * reporting being enabled, a network connection and a non-empty cache. The constructor registers a
 * ConnectivityReceiver whose broadcasts are delivered on this handler.
 */
package com.xiaomi.onetrack.cache;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handler that manages periodic event uploads with exponential backoff retry mechanism.
 */
public class BackoffHandler extends Handler {
    private static final String LOG_TAG = null;
    
    private final int initialDelay = 1000;
    // Default retry delay: 10 seconds
    private final int defaultDelay = 10000;
    // Maximum delay: 20 minutes
    private final int maxDelay = 1200000;
    // Current retry delay
    private int currentDelay = defaultDelay;
    /**
     * This class never reads or sets the flag itself; other classes reach it through the static
     * getStickyBroadcastSkipped.
     */
    private AtomicBoolean stickyBroadcastSkipped = new AtomicBoolean(false);
    /**
     * Built with a reference back to this handler and registered in the constructor.
     */
    private BroadcastReceiver receiver;

    private static final int SHORT_DELAY_MS = 5000;
    private static final int MEDIUM_DELAY_MS = 15000;
    private static final int MAX_DELAY_MS = 1200000;

    /**
     * If AppContext has no context yet, no receiver is registered and no error is raised.
     */
    public BackoffHandler(Looper looper) {
        super(looper);
        receiver = new ConnectivityReceiver(this);
        registerReceiver(AppContext.getContext());
    }

    public static AtomicBoolean getStickyBroadcastSkipped(BackoffHandler handler) {
        return handler.stickyBroadcastSkipped;
    }

    /**
     * Uploads with priority 2. On failure it clears any queued retry, doubles the delay and posts
     * message 1000 again, so retries repeat until an upload succeeds or the check in handleMessage
     * drops the message.
     */
    private void retryWithBackoff() {
        boolean success = EventUploader.getInstance().uploadCached(2);
        if (!success) {
            removeMessages(1000);
            currentDelay *= 2; // Exponential backoff
            
            // Cap at maximum delay
            if (currentDelay > maxDelay) {
                // This cap is reached after six doublings from 10000 ms: 640000 doubles to
                // 1280000, which is cut back to 1200000 ms (20 minutes).
                currentDelay = maxDelay;
            }

            Logger.log(XorStringDecoder.decode(new byte[]{}, 202), 
                StringDecoder.decryptString(new byte[]{}, 20) + currentDelay);
            sendEmptyMessageDelayed(1000, currentDelay);
        } else {
            // After this reset, a later failed priority upload schedules its first retry after
            // 10000 ms again.
            currentDelay = defaultDelay; // Reset delay on success
            Logger.log(StringDecoder.decryptString(new byte[]{}, 168), 
                StringDecoder.decryptString(new byte[]{}, 113));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // If any check fails, the message is dropped without being rescheduled, so neither
        // periodic uploads nor retries continue until they are posted again.
        if (!OneTrackConfig.shouldReport() || !OneTrackConfig.isNetworkConnected() || OneTrackConfig.isCacheEmpty()) {
            Logger.log(StringDecoder.decryptString(new byte[]{}, 159), 
                StringDecoder.decryptString(new byte[]{}, 246) + OneTrackConfig.shouldReport() 
                    + StringDecoder.decryptString(new byte[]{}, 212) + OneTrackConfig.isNetworkConnected() 
                    + StringDecoder.decryptString(new byte[]{}, 7) + OneTrackConfig.isCacheEmpty());
            return;
        }

        // msg.what serves as the upload priority, and the value 1000 is reserved for the backoff
        // retry.
        int priority = msg.what;
        if (priority == 1000) {
            // Handle backoff retry
            retryWithBackoff();
        } else {
            // Regular scheduled upload
            boolean success = EventUploader.getInstance().uploadCached(priority);
            Logger.log(StringDecoder.decryptString(new byte[]{}, 49), 
                XorStringDecoder.decode(new byte[]{}, 19) + success + StringDecoder.decryptString(new byte[]{}, 163) + priority);

            if (!success) {
                Logger.log(StringDecoder.decryptString(new byte[]{}, 238), 
                    XorStringDecoder.decode(new byte[]{}, 142));
                // Only one retry message is kept. If one is already queued, its timer stands and
                // currentDelay is not doubled here.
                if (!hasMessages(1000)) {
                    sendEmptyMessageDelayed(1000, currentDelay);
                    Logger.log(StringDecoder.decryptString(new byte[]{}, 103), 
                        StringDecoder.decryptString(new byte[]{}, 242) + currentDelay);
                }
            }
        }
    }

    /**
     * Schedules a message for processing.
     *
     * @param what Message type
     * @param immediate Whether to process immediately
     */
    public void scheduleMessage(int what, boolean immediate) {
        // While a retry is pending, requests are ignored, so only the retry path decides when
        // uploads resume.
        if (hasMessages(1000)) {
            Logger.log(XorStringDecoder.decode(new byte[]{}, 69), 
                XorStringDecoder.decode(new byte[]{}, 227) + what);
        } else {
            if (immediate) {
                // Removing the queued message lets the check below post a fresh one with zero
                // delay instead of keeping the old timer.
                removeMessages(what);
            }
            
            if (!hasMessages(what)) {
                // A non-immediate request posts only when none is queued, so repeated calls never
                // push an existing timer later.
                long delay = immediate ? 0 : OneTrackConfig.getIntervalMillis(what);
                Logger.log(StringDecoder.decryptString(new byte[]{}, 112), 
                    StringDecoder.decryptString(new byte[]{}, 233) + what + 
                    StringDecoder.decryptString(new byte[]{}, 56) + delay);
                scheduleDelayed(what, delay);
            }
        }
    }

    /**
     * Registers the broadcast receiver
     */
    private void registerReceiver(Context context) {
        if (context == null) return;
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(XorStringDecoder.decode(new byte[]{}, 164));
            // Passing this handler as the scheduler makes onReceive run on this handler's Looper
            // thread. The null permission means the sender needs no permission.
            context.registerReceiver(receiver, filter, null, this);
        } catch (Exception e) {
            Logger.log(StringDecoder.decryptString(new byte[]{}, 232), 
                XorStringDecoder.decode(new byte[]{}, 49) + e);
        }
    }

    private void scheduleDelayed(int what, long delay) {
        // Clearing first leaves exactly one pending message for this code.
        removeMessages(what);
        Logger.log(XorStringDecoder.decode(new byte[]{}, 97), 
            StringDecoder.decryptString(new byte[]{}, 140) + what + StringDecoder.decryptString(new byte[]{}, 85) + delay);
        sendEmptyMessageDelayed(what, delay);
    }

    public void startMonitoring() {
        // The monitor runs on TaskExecutor rather than on this handler's thread.
        TaskExecutor.execute(new MonitorTask(this));
    }
}
