/*
 * Starts BackoffHandler monitoring and, when the network is connected, posts an upload message for
 * each of priorities 0, 1 and 2 after that priority's configured interval. It reaches the handler
 * through the backoffHandler field of the ConnectivityReceiver that owns it.
 */
package com.xiaomi.onetrack.cache;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;

/**
 * Task that schedules event uploads based on network connectivity.
 */
public class ScheduleTask implements Runnable {

    public final ConnectivityReceiver owner;

    public ScheduleTask(ConnectivityReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Monitoring starts before the network check, so it starts even when offline.
        this.owner.backoffHandler.startMonitoring();
        try {
            boolean hasNetwork = NetworkUtils.isNetworkConnected();
            Logger.log(StringDecoder.decryptString(new byte[]{87, 121, 116, 72, 75, 69, 107, 116, 101, 82, 66, 57, 71, 71, 111, 61, 10}, 14), 
                XorStringDecoder.decode(new byte[]{}, 52) + hasNetwork);

            if (hasNetwork) {
                int[] priorities = {0, 1, 2};

                for (int priority : priorities) {
                    int delay = OneTrackConfig.getIntervalMillis(priority);
                    // Unlike scheduleMessage, this ignores a pending retry message 1000, so
                    // priority timers are posted even during backoff, but an already queued
                    // priority keeps its timer.
                    if (!this.owner.backoffHandler.hasMessages(priority)) {
                        this.owner.backoffHandler.sendEmptyMessageDelayed(priority, delay);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged here rather than thrown to the executor.
            Logger.log(XorStringDecoder.decode(new byte[]{}, 55), 
                XorStringDecoder.decode(new byte[]{}, 80) + e);
        }
    }
}
