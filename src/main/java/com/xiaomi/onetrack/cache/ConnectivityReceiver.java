package com.xiaomi.onetrack.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Resumes the uploads when the network changes. The broadcast that comes at once on
 * registering (the current state) is skipped.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public final BackoffHandler backoffHandler;

    public ConnectivityReceiver(BackoffHandler backoffHandler) {
        this.backoffHandler = backoffHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BackoffHandler.getStickyBroadcastSkipped(backoffHandler).compareAndSet(false, true)) {
            return;
        }
        new ScheduleTask(this).run();
    }
}
