/*
 * Runs a self-reposting Runnable: each run flushes the report queue and then posts itself again.
 * The interval is read afresh on every run, so a changed interval applies from the next cycle.
 */
package app.info.json;

import app.assets.secure.HandlerUtils;
import app.config.net.RemoteConfigManager;
import app.report.upload.ReportQueue;

// Sends the report queue every RemoteConfigManager.getUploadInterval() seconds until cancelled.
public class TaskScheduler {

    public static TaskScheduler instance;

    /**
     * Keeps a second chain from being posted; cancelTask clears it, so scheduling can start again
     * afterwards.
     */
    private boolean scheduled;

    private final Runnable upload = new Runnable() {
        @Override
        public void run() {
            ReportQueue.getInstance().flushDbRecords();
            // Reposts after the flush; an interval of 30 gives a delay of 30000 ms.
            HandlerUtils.postDelayed(this, RemoteConfigManager.getInstance().getUploadInterval() * 1000L);
        }
    };

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public synchronized void scheduleTask() {
        if (!scheduled) {
            scheduled = true;
            HandlerUtils.postDelayed(upload, RemoteConfigManager.getInstance().getUploadInterval() * 1000L);
        }
    }

    public synchronized void cancelTask() {
        scheduled = false;
        // Removes the pending post of the upload runnable from the main handler.
        HandlerUtils.getMainHandler().removeCallbacks(upload);
    }
}
