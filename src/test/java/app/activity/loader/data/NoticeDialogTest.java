package app.activity.loader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import app.assets.secure.SharedPrefsUtils;
import app.provider.AdProviderRegistry;
import app.strings.xor.XorStringDecoder;

import com.ex.ssly.mi.R;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Server notices and their frequency rules. The notice keys are hidden and decode to "", so each field of a
// notice reads the one key "": a notice of our own is {"":{"":[{"":"<rule>"}]}}, and its id, title, text,
// priority, rule, count and button type all take the rule's value.
@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    private final List<String> reports = new ArrayList<>();

    @Before
    public void setUp() {
        AdProviderRegistry.statsReporter = (Context context, String name, HashMap<String, String> params) -> reports.add(name);
        Robolectric.buildActivity(Activity.class).setup();
    }

    private static String notice(int rule) {
        return "{\"\":{\"\":[{\"\":\"" + rule + "\"}]}}";
    }

    // One start of the game: a new NoticeDialog gets the server's answer; true when a notice shows.
    private static boolean start(String response) {
        NoticeDialog.instance = null;
        return next(response);
    }

    // The next notice of the same answer, as a notice's button of type 2 asks for it.
    private static boolean next(String response) {
        int shown = ShadowDialog.getShownDialogs().size();
        NoticeDialog.getInstance().handleResponse(response);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getShownDialogs().size() > shown;
    }

    @Test
    public void noticeFromTheServerShowsOnceThenNotAgain() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(notice(1001)));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("notice.server", server.url("/notice").toString());
        NoticeDialog.instance = null;
        new NoticeServiceImpl().initSdk(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.clearProperty("notice.server");
        server.shutdown();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1001", ((TextView) dialog.findViewById(R.id.uby)).getText().toString());
        assertEquals(1, reports.size());
        dialog.findViewById(R.id.p2r).performClick();
        assertFalse(dialog.isShowing());

        assertFalse(start(notice(1001)));
        assertEquals(1, reports.size());
    }

    // The answer names notice 1003 twice: once it has shown, the second 1003 names no stored notice, so nothing
    // shows (the shown one is not taken again); the next call shows 1001.
    @Test
    public void aPendingIdWithoutItsNoticeShowsNothingThenTheNext() {
        String response = "{\"\":{\"\":[{\"\":\"1003\"},{\"\":\"1003\"},{\"\":\"1001\"}]}}";
        assertTrue(start(response));
        assertFalse(next(response));
        assertTrue(next(response));
        assertEquals("1001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.uby)).getText().toString());
    }

    @Test
    public void dailyNoticeShowsOnceADay() {
        assertTrue(start(notice(1002)));
        assertFalse(start(notice(1002)));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        SharedPrefsUtils.putInt(NoticeDialog.TAG, XorStringDecoder.decode(new byte[]{}, 198) + "1002", today - 1);
        assertTrue(start(notice(1002)));
    }

    @Test
    public void countedNoticeShowsItsNumberOfTimes() {
        // The count (1003, the rule's own value here) has been reached but for two.
        SharedPrefsUtils.putInt(NoticeDialog.TAG, XorStringDecoder.decode(new byte[]{}, 21) + "1003", 1001);
        assertTrue(start(notice(1003)));
        assertTrue(start(notice(1003)));
        assertFalse(start(notice(1003)));
        assertEquals(2, reports.size());
    }
}
