/*
 * A lazily created singleton Handler bound to the main looper, so anything posted through it runs
 * on the main thread.
 */
package app.event.bus;

import android.os.Handler;
import android.os.Looper;

// The main thread's handler.
public class MessageBus extends Handler {

    private static MessageBus instance;

    private MessageBus() {
        super(Looper.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MessageBus getInstance() {
        if (instance == null) {
            instance = new MessageBus();
        }
        return instance;
    }
}
