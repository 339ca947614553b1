package app.download;

// A download event that DownloadWorker posts on EventBus; DownloadManager hands it to the task's listener.
public class MessageInfo {

    public static final int PROGRESS = 1;
    public static final int FINISH = 2;
    public static final int FAILURE = 3;

    // The task's id, which DownloadManager looks the listener up by.
    private final long taskId;
    private final int state;
    private final int progress;
    private final String path;
    private final String message;

    public MessageInfo(long taskId, int state, int progress, String path, String message) {
        this.taskId = taskId;
        this.state = state;
        this.progress = progress;
        this.path = path;
        this.message = message;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getState() {
        return state;
    }

    // Percent done; -1 while the size is not known.
    public int getProgress() {
        return progress;
    }

    // The file being written.
    public String getPath() {
        return path;
    }

    // Why the download failed.
    public String getMessage() {
        return message;
    }
}
