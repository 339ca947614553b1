/*
 * Registers one shared ActionReceiver for two decoded broadcast actions. initialize creates the
 * singleton only once, and its constructor queues a RegistryInitTask on TaskExecutor with the
 * application context. start registers the receiver directly on the given context and does not
 * depend on initialize.
 */
package com.xiaomi.onetrack.event;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.xiaomi.onetrack.util.TaskExecutor;

public class ReceiverRegistry {
    private static ReceiverRegistry instance;
    /**
     * The same receiver instance is passed to every registerReceiver call.
     */
    private static BroadcastReceiver receiver = new ActionReceiver();
    private static final String TAG = StringDecoder.decryptString(new byte[]{}, 143);

    private ReceiverRegistry(Context ctx) {
        // The task gets the application context rather than the caller's context.
        final Context context = ctx.getApplicationContext();
        TaskExecutor.execute(new RegistryInitTask(this, context));
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new ReceiverRegistry(context);
        }
    }

    public static void start(Context context) {
        registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decryptString(new byte[]{}, 74));
        intentFilter.addAction(XorStringDecoder.decode(new byte[]{}, 236));
        context.registerReceiver(receiver, intentFilter);
    }
}
