package sdk.core.plugin;

import java.util.concurrent.ScheduledFuture;

// Run again and again by a scheduler: once it is ready, it calls its callback once and cancels its schedule.
public class PollTask implements Runnable {

    private volatile boolean ready;
    private boolean done;
    private PollCallback callback;
    private ScheduledFuture future;

    public void setCallback(PollCallback callback) {
        this.callback = callback;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setFuture(ScheduledFuture future) {
        this.future = future;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (!ready || done) {
                return;
            }
            done = true;
        }
        if (future != null) {
            future.cancel(false);
        }
        if (callback != null) {
            callback.onPoll();
        }
    }
}
