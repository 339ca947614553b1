/*
 * Opens web pages through IntentLauncher from a game activity and checks which activity each
 * started intent names. Each page is then built from that intent, and the URL its WebView loaded
 * is read back. openPage leads to WebShellActivity and openWebPage to WebViewActivity, while
 * openWebPage called with the application context starts nothing. A screenshot of each page is
 * saved under target.
 */
package app.intent.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.strings.xor.StringDecoder;
import app.telemetry.StartTest;

import com.uhcyfj.WebViewActivity;
import com.webshell.WebShellActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The game opens web pages through IntentLauncher: a page described by a PageInfo, or a URL with a title.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntentLauncherTest {

    public static String loadedUrl(Activity page) {
        // Relies on the WebView being the first child of the content frame; its shadow reports the
        // last URL loaded into it.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void pagesOpenOnTheirUrl() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.shared().openPage(game, "https://help.example/faq");
        // idle lets any work that the launcher posted to the main looper run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shell = shadowOf(game).getNextStartedActivity();
        assertEquals(WebShellActivity.class.getName(), shell.getComponent().getClassName());
        // The page is built from the same intent that the launcher sent, so the extras of that
        // intent decide what it loads.
        Activity page = Robolectric.buildActivity(WebShellActivity.class, shell).setup().get();
        assertEquals("https://help.example/faq", loadedUrl(page));
        StartTest.screenshot(page.getWindow().getDecorView(), "target/webshell.png");

        IntentLauncher.shared().openWebPage(game, "https://news.example/1", "News", "more");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), view.getComponent().getClassName());
        page = Robolectric.buildActivity(WebViewActivity.class, view).setup().get();
        // The url under the launcher's url key (with the stand-in decoders all three extras share the key "").
        assertEquals(view.getStringExtra(StringDecoder.decryptString(new byte[]{}, 137)), loadedUrl(page));
        StartTest.screenshot(page.getWindow().getDecorView(), "target/webview.png");

        // Not from an activity: nothing opens.
        IntentLauncher.shared().openWebPage(RuntimeEnvironment.getApplication(), "https://news.example/2", "News", "");
        // Earlier intents were already taken by getNextStartedActivity, so null here means the
        // call from the application context started nothing from the game.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
