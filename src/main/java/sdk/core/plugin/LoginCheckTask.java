package sdk.core.plugin;

import java.util.concurrent.ScheduledFuture;

// Run every second from 8 s after a sign-in starts until the game exits. What it checks on each run can't be read
// from its callers; all they show is that it ends its schedule once it is stopped.
public class LoginCheckTask implements Runnable {

    private volatile boolean stopped;
    private ScheduledFuture future;

    public void setFuture(ScheduledFuture future) {
        this.future = future;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {
        if (stopped && future != null) {
            future.cancel(false);
        }
    }
}
