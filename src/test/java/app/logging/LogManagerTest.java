/*
 * Checks LogUtil through Robolectric's ShadowLog, which records every Android Log call under its
 * tag, so each test reads back exactly the entries LogUtil wrote.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import app.assets.secure.LogUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void longMessageIsSplitAndTheLastChunkTakesTheRest() {
        StringBuilder msg = new StringBuilder();
        // The letters cycle from a to z, so a piece cut one character early or late would not
        // equal its substring.
        for (int i = 0; i < 6500; i++) msg.append((char) ('a' + i % 26));
        LogUtil.logDebug("T", msg.toString());
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("T");
        // 6500 characters give a 3000-character first entry and a 3500-character second one, so
        // the last piece is not held to 3000.
        assertEquals(2, items.size());
        assertEquals(Log.DEBUG, items.get(0).type);
        assertEquals(msg.substring(0, 3000), items.get(0).msg);
        assertEquals(msg.substring(3000), items.get(1).msg);
    }

    @Test
    public void emptyMessageOrTagIsNotLogged() {
        LogUtil.logInfo("E", "");
        LogUtil.logInfo("", "x");
        assertEquals(0, ShadowLog.getLogsForTag("E").size());
        assertEquals(0, ShadowLog.getLogsForTag("").size());
    }
}
