/*
 * Turns LogFileStore capture on, logs one error, and counts the file-write failures in the log. It
 * then asks the store to report its logs and expects nothing to be reported.
 */
package com.xiaomi.onetrack.cache;

import static com.xiaomi.onetrack.OneTrackTestEnv.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xiaomi.onetrack.OneTrackTestEnv;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogFileStoreTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        OneTrackTestEnv.start(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Capture is switched off after each test so it does not stay on for later tests.
        LogFileStore.setEnabled(false);
    }

    // An error is captured once; the hidden file name makes the daily file the files folder itself,
    // and the hidden flag-file name the same folder, so the report hands nothing on.
    @Test
    public void capturedErrorStopsAtTheHiddenFileNames() throws Exception {
        LogFileStore.setEnabled(true);
        // With capture on, this error is expected to be written out on a background queue, which
        // drain waits for.
        Logger.error("Game", "boom");
        drain();

        int writerFailures = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // "(Is a directory)" is the message java.io file streams give when opening a directory
            // as a file.
            if (item.msg.contains("(Is a directory)")) writerFailures++;
        }
        // Exactly one failure, matching the one error logged.
        assertEquals(1, writerFailures);

        List<String> lines = new ArrayList<>();
        // Any reported entry would be collected as "tag: log".
        LogFileStore.reportLogs((tag, log) -> lines.add(tag + ": " + log));
        drain();
        assertFalse(LogFileStore.hasNoFlagFile());
        // The flag-file check reports false, and nothing was reported.
        assertTrue(lines.isEmpty());
    }
}
