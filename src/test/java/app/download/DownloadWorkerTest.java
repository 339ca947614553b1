/*
 * Exercises DownloadWorker.download against a local MockWebServer, together with DownloadManager's
 * task bookkeeping. Each test registers a listener for a task id, runs a download into the target
 * file, and then idles the main looper so that the posted events reach the events list before the
 * assertions. The tests cover resuming a partial file with a Range header, stopping mid-transfer,
 * three failure causes, and cancelling or removing tagged work in WorkManager.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadWorkerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server is started before each test and shut down after it, so each test gets its own
     * queued responses and request count.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The listeners registered below append every delivered MessageInfo here, in arrival order.
     */
    private final List<MessageInfo> events = new ArrayList<>();
    // the folder that DownloadManager.enqueueTask makes for a task, and the task's file in it
    private final File target = new File(new File(app.getCacheDir(), "game.apk"), "1700000000000");

    @Before
    public void start() throws Exception {
        server.start();
        // Creates the task's folder so that the target file can be written inside it.
        target.getParentFile().mkdirs();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private DownloadWorker worker() {
        // The worker is built directly, with empty input data and its own single-thread executor,
        // so that download can be called without WorkManager scheduling it.
        return new DownloadWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null));
    }

    private static byte[] content(int size) {
        // Each byte is i*31 cut to 8 bits, so the data changes along the file and a misplaced
        // range would fail the byte comparison; for example, index 9 gives 279, which is stored as
        // 23.
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31);
        return bytes;
    }

    // A part already on disk is kept and only the rest is asked for; the task's listener hears the progress
    // and the finish on the main thread, and the notification shows the task's title.
    @Test
    public void aResumedDownloadAsksForTheRestAndFinishes() throws Exception {
        byte[] file = content(100000);
        try (FileOutputStream out = new FileOutputStream(target)) {
            // The first 40000 bytes are written as the part that is already on disk.
            out.write(file, 0, 40000);
        }
        // The server answers 206 with bytes 40000 to 99999 (60000 bytes), which is what a request
        // for the rest receives.
        server.enqueue(new MockResponse().setResponseCode(206).setBody(new Buffer().write(file, 40000, 60000)));
        DownloadManager.getInstance(app).setListener(7L, events::add);

        // The download runs on the test thread, but the listener events are posted to the main
        // looper and arrive only with the idle() call that follows.
        Result result = worker().download(server.url("/game.apk").toString(), target, 7L, true, true, "Game");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Result.success(), result);
        // The range starts at the length already on disk: 40000 bytes give bytes=40000-.
        assertEquals("bytes=40000-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(file, Files.readAllBytes(target.toPath()));
        assertEquals(MessageInfo.PROGRESS, events.get(0).getState());
        // The first progress event comes after resuming, so it is already at least 40, since 40000
        // of 100000 bytes were on disk.
        assertTrue(events.get(0).getProgress() >= 40);
        MessageInfo last = events.get(events.size() - 1);
        assertEquals(MessageInfo.FINISH, last.getState());
        assertEquals(target.getPath(), last.getPath());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // "android.title" is the notification's title extra, and it carries the task title passed
        // to download.
        assertEquals("Game", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
    }

    // Stopping the worker, as WorkManager does when its task is cancelled, ends the download without a finish
    // and keeps the part for a later resume.
    @Test
    public void aStoppedDownloadEndsWithoutFinishingAndKeepsThePart() throws Exception {
        // throttleBody sends 16384 bytes every 100 ms, so 200000 bytes take about 1.2 s, which
        // leaves time to stop the worker mid-transfer.
        server.enqueue(new MockResponse().setBody(new Buffer().write(content(200000)))
                .throttleBody(16384, 100, TimeUnit.MILLISECONDS));
        DownloadManager.getInstance(app).setListener(8L, events::add);
        final DownloadWorker worker = worker();
        // download blocks until it ends, so it runs on another thread and the test thread stays
        // free to call stop.
        Future<Result> run = Executors.newSingleThreadExecutor().submit(
                () -> worker.download(server.url("/big.bin").toString(), target, 8L, true, true, "Big"));
        // The loop waits up to 250 × 20 ms = 5 s for the first bytes to reach the file, so that
        // stop comes during the transfer and not before it.
        for (int i = 0; i < 250 && target.length() == 0; i++) Thread.sleep(20);
        worker.stop();

        // The 5 second timeout keeps the test from hanging if stop does not end the transfer.
        assertEquals(Result.failure(), run.get(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(target.length() > 0 && target.length() < 200000);
        // Every event is a progress event, so no finish was sent for the stopped task.
        for (MessageInfo event : events) assertEquals(MessageInfo.PROGRESS, event.getState());
    }

    // A bad URL, an HTTP error, and a mobile network when the task does not allow it each end in a failure event.
    @Test
    public void failuresArePostedWithTheirReason() {
        server.enqueue(new MockResponse().setResponseCode(404));
        DownloadManager.getInstance(app).setListener(9L, events::add);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile one; this matters only for the third call.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        // The fifth argument is true here, so the failure comes from the unparseable URL, and no
        // request reaches the server.
        assertEquals(Result.failure(), worker().download("not a url", target, 9L, false, true, ""));
        assertEquals(Result.failure(), worker().download(server.url("/gone").toString(), target, 9L, false, true, ""));
        // The fifth argument is false while the network is mobile, so this call fails without a
        // request; that is why the server counts only the 404 request.
        assertEquals(Result.failure(), worker().download(server.url("/x").toString(), target, 9L, false, false, ""));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, events.size());
        for (MessageInfo event : events) assertEquals(MessageInfo.FAILURE, event.getState());
        assertTrue(events.get(1).getMessage().contains("404"));
        assertTrue(events.get(2).getMessage().contains("mobile"));
        assertEquals(1, server.getRequestCount());
    }

    // cancelTask and removeTask cancel the task's work (tagged with its id) in WorkManager and drop its listener;
    // removeTask finds the task by its URL.
    @Test
    public void cancelAndRemoveCancelTheTaggedWorkAndDropTheListener() throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        DownloadManager manager = DownloadManager.getInstance(app);
        for (String id : new String[]{"21", "22"}) {
            // Each request is tagged with its task id as a string, which is what cancelTask and
            // removeTask cancel by; the one-hour delay keeps the work enqueued without running
            // while it is cancelled.
            workManager.enqueue(new OneTimeWorkRequest.Builder(DownloadWorker.class).addTag(id)
                    .setInitialDelay(1, TimeUnit.HOURS).build());
        }
        manager.setListener(21L, events::add);
        manager.setListener(22L, events::add);
        // Registers task 22 under its URL so that removeTask can map the URL back to id 22.
        manager.taskInfos.put(22L, new DownloadManager.TaskInfo("http://example.test/b.apk"));

        manager.cancelTask(21L);
        manager.removeTask("http://example.test/b.apk");

        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfosByTag("21").get().get(0).getState());
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfosByTag("22").get().get(0).getState());
        assertFalse(manager.taskInfos.containsKey(22L));
        // FINISH events posted for both ids after the cancellation reach no listener, which shows
        // that both listeners were dropped.
        EventBus.getDefault().post(new MessageInfo(21L, MessageInfo.FINISH, 100, "", null));
        EventBus.getDefault().post(new MessageInfo(22L, MessageInfo.FINISH, 100, "", null));
        assertTrue(events.isEmpty());
    }
}
