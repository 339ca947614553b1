/*
 * Carries a registry and a context into a Runnable, whose run calls the static
 * ReceiverRegistry.start with the stored context on whichever thread runs it.
 */
package com.xiaomi.onetrack.event;

import android.content.Context;

public class RegistryInitTask implements Runnable {
    public final ReceiverRegistry registry;
    public final Context context;

    public RegistryInitTask(ReceiverRegistry registry, Context context) {
        this.registry = registry;
        this.context = context;
    }

    @Override
    public void run() {
        ReceiverRegistry.start(context);
    }
}
