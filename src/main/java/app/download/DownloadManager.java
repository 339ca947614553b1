/*
 * Keeps a single process-wide download coordinator that turns a TaskInfo into a WorkManager job
 * run by DownloadWorker, and routes progress events back to callers. addTask records the per-URL
 * mobile-data and resume flags, then enqueueTask derives a numeric id from the URL, resolves the
 * target path, packs every setting into work input data and enqueues unique work tagged with that
 * id. The maps taskInfos and listeners are keyed by that id, while the two flag maps are keyed by
 * URL. removeTask links them by scanning taskInfos for a matching URL. MessageInfo events posted
 * on the default EventBus are delivered on the main thread to whichever listener is registered for
 * the event's task id.
 */
package app.download;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import sdk.core.module.base.notification.NotificationHelper;
import app.assets.secure.SharedPrefsUtils;
import app.assets.secure.LogUtil;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadManager {
    /**
     * Created lazily by getInstance; the first Context passed is the one kept for later
     * WorkManager and notification calls.
     */
    public static DownloadManager instance;
    /**
     * Keyed by URL and filled by addTask; removeTask reads it to decide whether the URL's
     * notification must be dismissed.
     */
    public HashMap<String, Boolean> allowResumeByKey;
    /**
     * Keyed by the id computed in enqueueTask; removeTask scans its values to map a URL back to an
     * id.
     */
    public HashMap<Long, TaskInfo> taskInfos;

    public HashMap<Long, TaskListener> listeners;
    /**
     * Keyed by URL; written only by addTask and cleared by removeTask.
     */
    public HashMap<String, Boolean> allowMobileByKey;
    public Context context;

    public DownloadManager(Context context) {
        this.context = context;
        taskInfos = new HashMap<>();
        allowMobileByKey = new HashMap<>();
        this.allowResumeByKey = new HashMap<>();
        this.listeners = new HashMap<>();
        // Registration is what lets onMessageEvent receive MessageInfo posts for the lifetime of
        // the instance.
        EventBus.getDefault().register(this);
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * 取消该任务的工作并移除其监听器
     */
    public final void cancelTask(long id) {
        // Works because enqueueTask tags each request with String.valueOf(id).
        WorkManager.getInstance(context).cancelAllWorkByTag(String.valueOf(id));
        if (listeners != null && listeners.containsKey(id)) {
            listeners.remove(id);
        }

    }

    /**
     * 根据下载链接移除任务
     */
    public void removeTask(String key) {
        // Stays 0 when no stored task has this URL, so the cancel and map removals below then
        // target id 0.
        long taskId = 0;
        try {
            if (taskInfos != null) {
                for (Long id : taskInfos.keySet()) {
                    // Linear scan; the first task whose URL equals the key wins.
                    String url = TaskInfo.getUrl(taskInfos.get(id));
                    if (!TextUtils.isEmpty(url) && key.equals(url)) {
                        taskId = id;
                        break;
                    }
                }
            }
            if (allowResumeByKey != null && allowResumeByKey.containsKey(key)) {
                boolean allowResume = allowResumeByKey.get(key);
                if (allowResume) {
                    // Notifications are identified by the URL, not by the task id.
                    NotificationHelper.getInstance(context).removeNotification(key);
                }
            }
            WorkManager.getInstance(context).cancelAllWorkByTag(String.valueOf(taskId));
            if (listeners != null && listeners.containsKey(taskId))
                listeners.remove(taskId);
            if (taskInfos != null && taskInfos.containsKey(taskId))
                taskInfos.remove(taskId);
            if (allowMobileByKey != null && allowMobileByKey.containsKey(key))
                allowMobileByKey.remove(key);
            if (allowResumeByKey != null && allowResumeByKey.containsKey(key))
                allowResumeByKey.remove(key);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 下载任务
     *
     * @param task TaskInfo
     */
    public final long enqueueTask(TaskInfo task) {
        String name = TaskInfo.getFileName(task);
        String dir = TaskInfo.getSaveDir(task);
        String link = TaskInfo.getUrl(task);
        String fileName = "";
        // The file name is derived from the URL, not from the task's own fileName; if the link
        // lacks the decoded marker it stays empty and taskDir becomes the directory itself.
        if (link.indexOf(StringDecoder.decode(new byte[]{}, 249)) != -1) {
            fileName = link.substring(link.lastIndexOf(XorStringDecoder.decode(new byte[]{}, 6)) + 1);
        }
        // replaceAll treats the decoded pattern as a regular expression and deletes every match.
        if (fileName.contains(StringDecoder.decode(new byte[]{}, 187))) {
            fileName = fileName.replaceAll(StringDecoder.decode(new byte[]{}, 169), "");
        }

        String message = StringDecoder.decode(new byte[]{}, 82) + fileName;
        LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 87), message);
        File taskDir;
        if (!TextUtils.isEmpty(dir)) {
            taskDir = new File(dir, fileName);
        } else {
            taskDir = new File(getDownloadDir(context), fileName);
        }
        // mkdirs creates the whole path, including the final name component, as directories.
        if (!taskDir.exists()) {
            taskDir.mkdirs();
        }
        // Masking keeps the low 32 bits, and the int cast sign-extends them: a hash of 0x180000001
        // masks to 0x80000001 and becomes -2147483647. The same URL always yields the same id.
        long id = (int) (NotificationHelper.getInstance(context).generateId(link.getBytes()) & 0xFFFFFFFFL);
        // Re-adding a URL cancels its previous work and drops its listener, so setListener must be
        // called after addTask.
        if (taskInfos.containsKey(id)) {
            cancelTask(id);
        }
        taskInfos.put(id, task);
        // The worker receives every setting through this Data, including the resolved path and the
        // id it reports events under.
        Data workData = new Data.Builder()
                .putString(XorStringDecoder.decode(new byte[]{}, 207), link)
                .putString(XorStringDecoder.decode(new byte[]{}, 145), taskDir.getPath())
                .putLong(XorStringDecoder.decode(new byte[]{}, 215), id)
                .putBoolean(XorStringDecoder.decode(new byte[]{}, 71), TaskInfo.isAllowResume(task))
                .putInt(StringDecoder.decode(new byte[]{}, 2), TaskInfo.getPriority(task))
                .putInt(XorStringDecoder.decode(new byte[]{}, 192), TaskInfo.getThreadCount(task))
                .putBoolean(XorStringDecoder.decode(new byte[]{}, 171), TaskInfo.isAllowMobile(task))
                .putString(XorStringDecoder.decode(new byte[]{}, 223), name)
                .putString(XorStringDecoder.decode(new byte[]{}, 130), TaskInfo.getTitle(task))
                .build();

        OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(DownloadWorker.class)
                        .addTag(String.valueOf(id))
                        .setInputData(workData)
                        .build();

        // With KEEP, a request is dropped while earlier work under the same unique name is still
        // pending or running.
        WorkManager.getInstance(context).enqueueUniqueWork(String.valueOf(id),
                ExistingWorkPolicy.KEEP, request);

        // Only the most recently enqueued id is persisted; each call overwrites it.
        SharedPrefsUtils.putString(XorStringDecoder.decode(new byte[]{}, 160),
                StringDecoder.decode(new byte[]{}, 219), String.valueOf(id));

        return id;
    }

    /**
     * 设置监听器
     */
    public void setListener(long id, TaskListener listener) {
        // Replaces any earlier listener for the same id.
        listeners.put(id, listener);
    }


    /**
     * 任务信息
     */
    public static class TaskInfo {
        public String url;
        public String saveDir = "";
        public String fileName;
        public boolean allowResume;
        /**
         * Priority and thread count default to 1 when not set.
         */
        public int priority = 1;
        public int threadCount = 1;
        public boolean allowMobile;
        public String title = "";

        public TaskInfo(String url) {
            this.url = url;
        }

        public static boolean isAllowResume(TaskInfo task) {
            return task.allowResume;
        }

        public static String getSaveDir(TaskInfo task) {
            return task.saveDir;
        }

        public static String getUrl(TaskInfo task) {
            return task.url;
        }

        public static String getFileName(TaskInfo task) {
            return task.fileName;
        }

        public static boolean isAllowMobile(TaskInfo task) {
            return task.allowMobile;
        }

        public static String getTitle(TaskInfo task) {
            return task.title;
        }

        public static int getPriority(TaskInfo task) {
            return task.priority;
        }

        public static int getThreadCount(TaskInfo task) {
            return task.threadCount;
        }

        public TaskInfo setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public TaskInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        public TaskInfo setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public TaskInfo setAllowMobile(boolean allowMobile) {
            this.allowMobile = allowMobile;
            return this;
        }

        public TaskInfo setAllowResume(boolean allowResume) {
            this.allowResume = allowResume;
            return this;
        }

        public TaskInfo setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }
    }

    /**
     * Prefers external cache, falls back to internal cache when external storage is unavailable,
     * then appends a fixed decoded suffix.
     */
    public final String getDownloadDir(@NonNull Context ctx) {
        File cacheDir = ctx.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = ctx.getCacheDir();
        }
        return cacheDir.getPath() + StringDecoder.decode(new byte[]{}, 218);
    }

    /**
     * Returns 0 for a null task. The flags are stored by URL before enqueueing so removeTask can
     * find them.
     */
    public long addTask(TaskInfo task) {
        long id = 0;
        if (task != null) {
            String key = TaskInfo.getUrl(task);
            boolean allowMobile = TaskInfo.isAllowMobile(task);

            allowMobileByKey.put(key, allowMobile);
            boolean allowResume = TaskInfo.isAllowResume(task);
            allowResumeByKey.put(key, allowResume);
            if (TextUtils.isEmpty(TaskInfo.getFileName(task))) {
                // A blank name is replaced by the current millisecond timestamp as a string.
                task.setFileName(String.valueOf(System.currentTimeMillis()));
            }
            id = enqueueTask(task);


        }
        return id;
    }

    /**
     * Events whose task id has no registered listener are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageInfo messageInfo) {
        if (messageInfo != null) {
            TaskListener listener = listeners.get(messageInfo.getTaskId());
            if (listener != null) {
                listener.onEvent(messageInfo);
            }
        }
    }

    public interface TaskListener {
        void onEvent(MessageInfo messageInfo);

    }
}
