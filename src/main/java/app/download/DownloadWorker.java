/*
 * Runs as a WorkManager Worker: doWork reads the task's fields from its input Data and hands them
 * to download, which streams the URL into the file with OkHttp. While it runs, it refreshes a
 * progress notification keyed by the URL and posts MessageInfo events. It returns success or
 * failure to WorkManager.
 */
package app.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.strings.xor.XorStringDecoder;
import sdk.core.module.base.notification.NotificationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

// Downloads one task of DownloadManager and posts its progress, finish or failure as MessageInfo on EventBus.
// Its input is the Data that DownloadManager.enqueueTask writes, read under the same keys: the path is the
// folder that enqueueTask creates, and the file takes the task's name inside it.
public class DownloadWorker extends Worker {

    /**
     * One OkHttpClient is held in a static field, so every worker instance shares it and its
     * connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        // When the input lacks them, the id defaults to 0 and both flags default to false, so
        // resuming and mobile downloads stay off unless they are set.
        return download(data.getString(XorStringDecoder.decode(new byte[]{}, 207)),
                new File(data.getString(XorStringDecoder.decode(new byte[]{}, 145)), data.getString(XorStringDecoder.decode(new byte[]{}, 223))),
                data.getLong(XorStringDecoder.decode(new byte[]{}, 215), 0),
                data.getBoolean(XorStringDecoder.decode(new byte[]{}, 71), false),
                data.getBoolean(XorStringDecoder.decode(new byte[]{}, 171), false),
                data.getString(XorStringDecoder.decode(new byte[]{}, 130)));
    }

    // With allowResume, a part already on disk is kept and only the rest is asked for.
    public Result download(String url, File file, long id, boolean allowResume, boolean allowMobile, String title) {
        NotificationHelper notifications = NotificationHelper.getInstance(getApplicationContext());
        // Starts at -1, so the first known percentage differs and gets posted. When the size is
        // unknown every step computes -1, so no progress event is posted at all. On failure, this
        // last value goes into the event.
        int progress = -1;
        try {
            // Refuses before any request is sent; the IOException lands in the catch below and is
            // reported as a failure.
            if (!allowMobile && isMobile()) {
                throw new IOException("not allowed on a mobile network");
            }
            // The bytes already on disk; for example, a 4000-byte partial file makes the request
            // ask for bytes=4000-.
            long done = allowResume && file.exists() ? file.length() : 0;
            Request.Builder request = new Request.Builder().url(url);
            if (done > 0) {
                request.header("Range", "bytes=" + done + "-");
            }
            try (Response response = client.newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // A success other than 206 means the range was ignored. Resetting done makes the
                // stream below truncate the file instead of appending to it.
                if (response.code() != 206) {
                    // the server sends the whole file
                    done = 0;
                }
                ResponseBody body = response.body();
                // The total counts the bytes kept on disk: 4000 on disk plus a 6000-byte 206 body
                // gives 10000. An unknown body length gives -1.
                long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
                // Creates the folder before the output stream is opened.
                file.getParentFile().mkdirs();
                // Appends only when resuming; otherwise the file is truncated.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // A WorkManager stop is checked between chunks; the partial file stays on
                        // disk and no event is posted for it.
                        if (isStopped()) {
                            notifications.removeNotification(url);
                            return Result.failure();
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        // Integer percent: 5000 of 10000 bytes gives 50. An event fires only when
                        // this value changes, so at most one event per percent.
                        int now = total > 0 ? (int) (done * 100 / total) : -1;
                        if (now != progress) {
                            progress = now;
                            notifications.showProgress(url, title, progress);
                            post(id, MessageInfo.PROGRESS, progress, file, null);
                        }
                    }
                }
            }
            // Sets the notification to 100 even when the size was unknown and no progress was ever
            // shown.
            notifications.showProgress(url, title, 100);
            post(id, MessageInfo.FINISH, 100, file, null);
            return Result.success();
        } catch (Exception e) {
            // Any exception, including HTTP and I/O errors, clears the notification and reports
            // the last progress together with the exception text.
            notifications.removeNotification(url);
            post(id, MessageInfo.FAILURE, progress, file, String.valueOf(e));
            return Result.failure();
        }
    }

    private boolean isMobile() {
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only the active network's type counts; with no active network, the download is not
        // treated as mobile.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Sends the file's path rather than the File, so listeners receive a plain string.
     */
    private static void post(long id, int state, int progress, File file, String message) {
        EventBus.getDefault().post(new MessageInfo(id, state, progress, file.getPath(), message));
    }
}
