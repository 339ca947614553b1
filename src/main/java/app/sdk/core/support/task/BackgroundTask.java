package app.sdk.core.support.task;

// A task for TaskExecutor: its work runs in doInBackground.
public abstract class BackgroundTask implements Runnable {

    public abstract void doInBackground();

    @Override
    public void run() {
        doInBackground();
    }
}
