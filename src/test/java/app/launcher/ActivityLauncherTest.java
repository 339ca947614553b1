/*
 * Checks that ActivityLauncher.launchActivity, given the application context, starts DebugActivity
 * with FLAG_ACTIVITY_NEW_TASK, then builds the page from that intent and saves a screenshot of it.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.telemetry.StartTest;

import com.app.ui.debug.DebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityLauncherTest {

    @Test
    public void startsTheDebugPageInANewTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityLauncher.launchActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the Application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the page from the same intent shows that it can be set up from what the
        // launcher sends.
        Activity page = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        StartTest.screenshot(page.getWindow().getDecorView(), "target/debug.png");
    }
}
